package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

/** A voice message; its audio lives at getAudioPath(context, deliveryId) once recorded or downloaded. */
public class VoiceChatMessage extends ChatPostMessage implements VoiceMedia, HasFileStatus {

    @Expose
    public String mediaId;

    /** Length in seconds. */
    @Expose
    public int duration;

    /** Played once by the login user (the unread dot goes away). */
    @Expose
    public boolean play;

    @Expose
    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    /** Playing now; local state. */
    public boolean playing;

    /** Played from the favorites screen rather than a chat; local state. */
    public boolean isFavPlay;

    public int progress;

    /** What the voice says, once turned to text on this phone; local state. */
    public String voiceText;

    public VoiceChatMessage() {
        mBodyType = BodyType.Voice;
    }

    /** The local audio file of a voice message or recording by its id. */
    public static String getAudioPath(Context context, String id) {
        return AtWorkDirUtils.getInstance().getAudioDir(context) + id + ".amr";
    }

    /** A message for a finished recording; the recording id becomes the delivery id, so its file is found by it. */
    public static VoiceChatMessage newSendVoiceMessage(Context context, String recordId, int duration, User sender, String to,
                                                       ParticipantType fromType, ParticipantType toType, String toDomainId, BodyType bodyType,
                                                       String orgId, String displayName, boolean burn, long readTime, long deletionTime,
                                                       String sponsorId) {
        VoiceChatMessage message = SendEnvelope.fill(new VoiceChatMessage(), context, sender, to, fromType, toType, toDomainId, bodyType,
                orgId, displayName, burn, readTime, deletionTime, sponsorId);
        message.deliveryId = recordId;
        message.duration = duration;
        message.play = true;
        message.fileStatus = FileStatus.SENDING;
        return message;
    }

    public static VoiceChatMessage getVoiceChatMessageFromJson(Map<String, Object> map) {
        VoiceChatMessage message = new VoiceChatMessage();
        message.initPostTypeMessageValue(map);
        Map<String, Object> body = TextChatMessage.body(map);
        message.initChatTypeMessageValue(body);
        message.mediaId = getString(body, "media_id");
        message.duration = getInt(body, "duration");
        return message;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String getKeyId() {
        return deliveryId;
    }

    @Override
    public FileStatus getFileStatus() {
        return fileStatus;
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("media_id", mediaId);
        body.put("duration", duration);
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
        return ChatType.VOICE;
    }

    @Override
    public String getSessionShowTitle() {
        return "[语音]";
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }

    /** Copies of a message (a broadcast's extra) are the same message: equal by delivery id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof VoiceChatMessage && deliveryId != null && deliveryId.equals(((VoiceChatMessage) o).deliveryId);
    }

    @Override
    public int hashCode() {
        return deliveryId == null ? 0 : deliveryId.hashCode();
    }
}
