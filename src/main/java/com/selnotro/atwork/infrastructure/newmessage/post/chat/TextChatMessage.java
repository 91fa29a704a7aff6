package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A text message; it may mention (at) some users or all members. */
public class TextChatMessage extends ChatPostMessage {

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

    /** Ids of the mentioned users. */
    @Expose
    public List<String> atUserIds = new ArrayList<>();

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

    public static TextChatMessage getTextChatMessageFromJson(Map<String, Object> map) {
        TextChatMessage message = new TextChatMessage();
        message.initPostTypeMessageValue(map);
        Map<String, Object> body = body(map);
        message.initChatTypeMessageValue(body);
        message.text = getString(body, CONTENT);
        message.atAll = getBoolean(body, AT_ALL);
        message.textType = getInt(body, TEXT_TYPE);
        if (body != null && body.get(AT_CONTACTS) instanceof List) {
            for (Object contact : (List<?>) body.get(AT_CONTACTS)) {
                if (contact instanceof Map) {
                    message.atUserIds.add(String.valueOf(((Map<?, ?>) contact).get("user_id")));
                }
            }
        }
        return message;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> body(Map<String, Object> map) {
        Object body = null == map ? null : map.get(BODY);
        return body instanceof Map ? (Map<String, Object>) body : new HashMap<String, Object>();
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    /** True when the message mentions all members or the login user. */
    public boolean isAtMe(Context context) {
        if (atAll) {
            return !User.isYou(context, from);
        }
        return atUserIds.contains(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(CONTENT, text);
        body.put(AT_ALL, atAll);
        body.put(TEXT_TYPE, textType);
        if (!atUserIds.isEmpty()) {
            List<Map<String, Object>> contacts = new ArrayList<>();
            for (String userId : atUserIds) {
                Map<String, Object> contact = new HashMap<>();
                contact.put("user_id", userId);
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

    @Override
    public String getSessionShowTitle() {
        return text;
    }

    @Override
    public String getSearchAbleString() {
        return text;
    }
}
