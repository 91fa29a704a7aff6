package com.selnotro.atwork.infrastructure.newmessage.post;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

/**
 * A chat message (text, image, file, ...): the envelope of PostTypeMessage plus the sender's display
 * info, its body type, whether it was sent or received, and its send state.
 */
public abstract class ChatPostMessage extends PostTypeMessage {

    public static final String MY_NAME = "my_name";
    public static final String MY_AVATAR = "my_avatar";
    public static final String MY_NAME_IN_DISCUSSION = "my_name_in_discussion";
    public static final String MY_AVATAR_IN_DISCUSSION = "my_avatar_in_discussion";
    public static final String DISPLAY_NAME = "display_name";
    public static final String DISPLAY_AVATAR = "display_avatar";

    /** What a chat message shows as; chooses the item view of a message list. */
    public enum ChatType {
        TEXT, IMAGE, VOICE, VIDEO, FILE, SHARE, ARTICLE, MULTIPART, STICKER, DOC, BING_TEXT, BING_VOICE,
        RED_ENVELOP, RED_ENVELOP_GRABBED, RED_ENVELOP_ROLLBACK, VOIP_YMTC_CISCO, CALENDAR_TEXT_NOTICE,
        SCHEDULE_TEXT_NOTICE, SCHEDULE_INVITE_NOTICE, REFERENCE, UNKNOWN
    }

    @Expose
    public BodyType mBodyType = BodyType.Text;
    @Expose
    public ChatSendType chatSendType = ChatSendType.RECEIVER;
    @Expose
    public ChatStatus chatStatus = ChatStatus.Sended;
    @Expose
    public String mMyName;
    @Expose
    public String mMyAvatar;
    @Expose
    public String mMyNameInDiscussion;
    @Expose
    public String mMyAvatarInDiscussion;
    @Expose
    public String mDisplayName;
    @Expose
    public String mDisplayAvatar;
    /** Burn mode: the message is deleted mReadTime ms after being read, or at mDeletionTime; -1 for none. */
    @Expose
    public boolean mBurn;
    @Expose
    public long mReadTime = -1;
    @Expose
    public long mDeletionTime = -1;
    /** Who started the conversation the message is sent into (the sponsor of a bing room). */
    @Expose
    public String mSponsorId;
    /** Picked in the chat's multi-select mode; local state only. */
    public boolean select;

    /** how many times the message was sent again after failing */
    public int mRetries;

    /** The body sent to the server for this message. */
    public abstract Map<String, Object> getChatBody();

    /** Whether the message counts toward the session's unread number. */
    public abstract boolean needCount();

    /** Whether receiving the message raises a notification. */
    public abstract boolean needNotify();

    public abstract ChatType getChatType();

    /** One line shown under the session's name in the session list. */
    public abstract String getSessionShowTitle();

    /** Text the local search matches against; null or empty when the message can't be searched. */
    public abstract String getSearchAbleString();

    /** Reads the sender's display info from a received body. */
    public void initChatTypeMessageValue(Map<String, Object> body) {
        mMyName = getString(body, MY_NAME);
        mMyAvatar = getString(body, MY_AVATAR);
        mMyNameInDiscussion = getString(body, MY_NAME_IN_DISCUSSION);
        mMyAvatarInDiscussion = getString(body, MY_AVATAR_IN_DISCUSSION);
        mDisplayName = getString(body, DISPLAY_NAME);
        mDisplayAvatar = getString(body, DISPLAY_AVATAR);
        mBurn = getBoolean(body, "burn");
        mReadTime = body != null && body.containsKey("read_time") ? getLong(body, "read_time") : -1;
        mDeletionTime = body != null && body.containsKey("deletion_time") ? getLong(body, "deletion_time") : -1;
    }

    /** Writes the sender's display info into a body about to be sent. */
    public void setBasicChatBody(Map<String, Object> body) {
        putIfNotNull(body, MY_NAME, mMyName);
        putIfNotNull(body, MY_AVATAR, mMyAvatar);
        putIfNotNull(body, MY_NAME_IN_DISCUSSION, mMyNameInDiscussion);
        putIfNotNull(body, MY_AVATAR_IN_DISCUSSION, mMyAvatarInDiscussion);
        putIfNotNull(body, DISPLAY_NAME, mDisplayName);
        putIfNotNull(body, DISPLAY_AVATAR, mDisplayAvatar);
        if (mBurn) {
            body.put("burn", true);
            body.put("read_time", mReadTime);
            body.put("deletion_time", mDeletionTime);
        }
    }

    /** Marks the message as sent by the login user, with the login user's name and avatar. */
    public void buildSenderInfo(Context context) {
        LoginUserInfo info = LoginUserInfo.getInstance();
        from = info.getLoginUserId(context);
        mFromDomain = info.getLoginUserDomainId(context);
        mMyName = info.getLoginUserName(context);
        mMyAvatar = info.getLoginUserAvatar(context);
        chatSendType = ChatSendType.SENDER;
    }

    /** The full message (envelope, body type and body) as sent over the net. */
    public Map<String, Object> toPostMap() {
        Map<String, Object> map = getMessageHeader(new HashMap<String, Object>());
        map.put(BODY_TYPE, mBodyType.stringValue());
        map.put(BODY, getChatBody());
        return map;
    }

    public boolean isUndo() {
        return ChatStatus.UnDo == chatStatus;
    }

    public boolean isHide() {
        return ChatStatus.Hide == chatStatus;
    }

    public boolean isSender(Context context) {
        return ChatSendType.SENDER == chatSendType || (from != null && from.equals(LoginUserInfo.getInstance().getLoginUserId(context)));
    }

    private static void putIfNotNull(Map<String, Object> body, String key, Object value) {
        if (value != null) {
            body.put(key, value);
        }
    }
}
