/*
 * Holds a text message, its mention flags and the users it mentions, and converts it to and from
 * the chat body map. Sending starts from newSendTextMessage, which fills the shared envelope and
 * then sets the text. Receiving goes through getTextChatMessageFromJson, which reads the post
 * fields, then the body's chat fields, then the text fields. Both directions use the same key
 * constants, so parse and serialize agree. isAtMe decides from atAll and atContacts whether the
 * login user was mentioned.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A text message; it may mention (at) some users or all members. */
public class TextChatMessage extends ChatPostMessage {

    /**
     * Body keys shared by getChatBody and the parser, so both sides use the same names.
     */
    public static final String CONTENT = "content";
    public static final String AT_ALL = "at_all";
    public static final String AT_CONTACTS = "at_contacts";
    public static final String TEXT_TYPE = "text_type";

    @Expose
    public String text;

    @Expose
    public boolean atAll;

    /** 0 plain text, 1 text that mentions users. */
    @Expose
    public int textType;

    /** The mentioned users. */
    @Expose
    public List<UserHandleInfo> atContacts = new ArrayList<>();

    public TextChatMessage() {
        mBodyType = BodyType.Text;
    }

    public static TextChatMessage newSendTextMessage(Context context, String text, String to, String toDomainId, ParticipantType toType,
                                                     String orgId, String displayName, boolean burn, long readTime, long deletionTime, String sponsorId) {
        TextChatMessage message = SendEnvelope.fill(new TextChatMessage(), context, null, to, ParticipantType.User, toType, toDomainId,
                BodyType.Text, orgId, displayName, burn, readTime, deletionTime, sponsorId);
        message.text = text;
        return message;
    }

    @SuppressWarnings("unchecked")
    public static TextChatMessage getTextChatMessageFromJson(Map<String, Object> map) {
        TextChatMessage message = new TextChatMessage();
        message.initPostTypeMessageValue(map);
        Map<String, Object> body = body(map);
        message.initChatTypeMessageValue(body);
        message.text = getString(body, CONTENT);
        message.atAll = getBoolean(body, AT_ALL);
        message.textType = getInt(body, TEXT_TYPE);
        // A missing or non-list at_contacts value leaves atContacts empty, and entries that are
        // not maps are skipped; each map that is kept becomes one mention built from its user_id,
        // domain_id and name.
        if (body != null && body.get(AT_CONTACTS) instanceof List) {
            for (Object contact : (List<?>) body.get(AT_CONTACTS)) {
                if (contact instanceof Map) {
                    Map<String, Object> map1 = (Map<String, Object>) contact;
                    UserHandleInfo info = new UserHandleInfo();
                    info.mUserId = getString(map1, "user_id");
                    info.mDomainId = getString(map1, "domain_id");
                    info.mShowName = getString(map1, "name");
                    message.atContacts.add(info);
                }
            }
        }
        return message;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> body(Map<String, Object> map) {
        // A null map, a missing body or a body that is not a map all give a fresh empty map, so
        // callers can read keys without a null check.
        Object body = null == map ? null : map.get(BODY);
        return body instanceof Map ? (Map<String, Object>) body : new HashMap<String, Object>();
    }

    public void setAtUsers(List<UserHandleInfo> contacts) {
        // A copy is kept, so later changes to the caller's list don't alter the mentions.
        atContacts = new ArrayList<>(contacts);
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    /** True when the message mentions all members or the login user. */
    public boolean isAtMe(Context context) {
        // An at-all mention counts for every member except its sender: when the login user sent
        // it, it is not a mention of them.
        if (atAll) {
            return !User.isYou(context, from);
        }
        // Otherwise the login user must be one of the mentioned users; with contacts u1 and u2 and
        // login user u2, the loop returns true at the second entry.
        for (UserHandleInfo contact : atContacts) {
            if (User.isYou(context, contact.mUserId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(CONTENT, text);
        body.put(AT_ALL, atAll);
        body.put(TEXT_TYPE, textType);
        // at_contacts is written only when someone is mentioned; the parser then restores an empty
        // list, so an empty mention list survives the round trip.
        if (!atContacts.isEmpty()) {
            List<Map<String, Object>> contacts = new ArrayList<>();
            for (UserHandleInfo info : atContacts) {
                Map<String, Object> contact = new HashMap<>();
                contact.put("user_id", info.mUserId);
                contact.put("domain_id", info.mDomainId);
                contact.put("name", info.mShowName);
                contacts.add(contact);
            }
            body.put(AT_CONTACTS, contacts);
        }
        setBasicChatBody(body);
        return body;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.TEXT;
    }

    /**
     * The text itself serves as the session preview and as the search string; both are null when
     * the text is null.
     */
    @Override
    public String getSessionShowTitle() {
        return text;
    }

    @Override
    public String getSearchAbleString() {
        return text;
    }
}
