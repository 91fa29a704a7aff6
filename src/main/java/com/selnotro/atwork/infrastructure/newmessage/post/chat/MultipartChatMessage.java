/*
 * Models a merged chat record. getMultipartChatMessageFromJson reads the record file id, title,
 * preview text, participant names and watermark flag from the body, and getChatBody writes the
 * same five keys back before setBasicChatBody. Builder makes an empty record addressed to a
 * session, with the recipient type defaulting to User. The title is the search text, while the
 * session row shows only a fixed tag.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A forwarded chat record: several messages merged into one; the records themselves are kept as a
 * file (mFileId) that the detail screen reads.
 */
public class MultipartChatMessage extends ChatPostMessage {

    @Expose
    public String mFileId;

    @Expose
    public String mTitle;

    /** The first lines of the merged messages, as shown in the row. */
    @Expose
    public String mContent;

    /** Names of those whose messages are merged. */
    @Expose
    public ArrayList<String> mParticipators = new ArrayList<>();

    /**
     * Mirrors the body's watermark_enable key; a message made by Builder starts with false.
     */
    @Expose
    public boolean mWatermarkEnable;

    @Expose
    public MultipartType multipartType = MultipartType.MULTIPART;

    public MultipartChatMessage() {
        mBodyType = BodyType.Multipart;
    }

    /** A chat record from its parsed JSON (the body's file_id, title, content and participators). */
    @SuppressWarnings("unchecked")
    public static MultipartChatMessage getMultipartChatMessageFromJson(Map<String, Object> map) {
        MultipartChatMessage message = new MultipartChatMessage();
        message.initPostTypeMessageValue(map);
        Map<String, Object> body = TextChatMessage.body(map);
        message.initChatTypeMessageValue(body);
        message.mFileId = getString(body, "file_id");
        message.mTitle = getString(body, "title");
        message.mContent = getString(body, "content");
        if (body.get("participators") instanceof List) {
            // Each entry is turned into text with String.valueOf, so a number keeps its string
            // form and a null entry becomes the text null. A missing or non-list key leaves the
            // list empty.
            for (Object participator : (List<Object>) body.get("participators")) {
                message.mParticipators.add(String.valueOf(participator));
            }
        }
        message.mWatermarkEnable = getBoolean(body, "watermark_enable");
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("file_id", mFileId);
        body.put("title", mTitle);
        body.put("content", mContent);
        // The list itself goes into the body rather than a copy, so later changes to
        // mParticipators also show in this map.
        body.put("participators", mParticipators);
        body.put("watermark_enable", mWatermarkEnable);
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
        return ChatType.MULTIPART;
    }

    @Override
    public String getSessionShowTitle() {
        return "[聊天记录]";
    }

    @Override
    public String getSearchAbleString() {
        // The title is the only searchable text; content and participant names are not.
        return mTitle;
    }

    /** Addresses a new chat record to a session. */
    public static class Builder {

        private String mTo;
        private String mToDomainId;
        /**
         * Defaults to User unless setToType is called.
         */
        private ParticipantType mToType = ParticipantType.User;

        public Builder setTo(String to) {
            mTo = to;
            return this;
        }

        public Builder setToDomainId(String toDomainId) {
            mToDomainId = toDomainId;
            return this;
        }

        public Builder setToType(ParticipantType toType) {
            mToType = toType;
            return this;
        }

        /**
         * build sets only the addressee fields. File id, title, content and envelope values such
         * as delivery id and sender stay at the defaults of a new MultipartChatMessage.
         */
        public MultipartChatMessage build() {
            MultipartChatMessage message = new MultipartChatMessage();
            message.to = mTo;
            message.mToDomain = mToDomainId;
            message.mToType = mToType;
            return message;
        }
    }
}
