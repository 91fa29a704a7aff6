/*
 * Models a short video message. getMicroVideoChatMessageFromJson reads the media id, thumbnail
 * media id, size and base64 thumbnail from the body, and getChatBody writes them back, adding
 * content only when thumbnail bytes exist. Parsed messages keep the NOT_DOWNLOAD default status,
 * which transfer code moves through the HasFileStatus methods.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

/** A short video: its media, a thumbnail (inline bytes and its own media) and its size. */
public class MicroVideoChatMessage extends ChatPostMessage implements HasFileStatus {

    @Expose
    public String mediaId;

    @Expose
    public String thumbnailMediaId;

    @Expose
    public long size;

    @Expose
    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    public int progress;

    /** Inline thumbnail bytes (the body's base64 "content"). */
    public transient byte[] thumbnails;

    public MicroVideoChatMessage() {
        mBodyType = BodyType.Video;
    }

    public static MicroVideoChatMessage getMicroVideoChatMessageFromJson(Map<String, Object> map) {
        MicroVideoChatMessage message = new MicroVideoChatMessage();
        message.initPostTypeMessageValue(map);
        Map<String, Object> body = TextChatMessage.body(map);
        message.initChatTypeMessageValue(body);
        message.mediaId = getString(body, "media_id");
        message.thumbnailMediaId = getString(body, "thumbnail_media_id");
        message.size = getLong(body, "size");
        String content = getString(body, "content");
        // An empty or missing content key gives null bytes, so getChatBody leaves content out on
        // the way back.
        message.thumbnails = TextUtils.isEmpty(content) ? null : Base64Util.decode(content);
        return message;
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
        // Unlike content, thumbnail_media_id is written even when it is null.
        body.put("thumbnail_media_id", thumbnailMediaId);
        body.put("size", size);
        if (null != thumbnails) {
            body.put("content", Base64Util.encode(thumbnails));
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
        return ChatType.VIDEO;
    }

    @Override
    public String getSessionShowTitle() {
        // A fixed tag with no detail, and null search text, since the body carries no name or
        // title.
        return "[小视频]";
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }
}
