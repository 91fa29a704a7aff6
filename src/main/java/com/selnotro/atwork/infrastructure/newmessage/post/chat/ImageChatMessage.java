/*
 * Models an image or gif chat message and its media. newSendImageMessage fills the envelope
 * through SendEnvelope.fill with the sender type fixed to User, stores the thumbnail bytes and gif
 * flag, and starts at SENDING. getImageChatMessageFromJson reads the media ids, size info and
 * base64 thumbnail from the body and marks the image NOT_DOWNLOAD. getChatBody writes the same
 * keys back, adding original_media_id and content only when present. The full-size original is
 * tracked twice, as fullMediaId on the server and fullImgPath on the device, each tested by its
 * own helper.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An image (or gif) message: its media, the media of the full-size original when sent in full
 * mode, an inline thumbnail and the image's size.
 */
public class ImageChatMessage extends ChatPostMessage implements HasFileStatus {

    /** Size in bytes and pixel size of an image. */
    public static class ImageInfo implements Serializable {
        @Expose
        public long size;
        @Expose
        public int width;
        @Expose
        public int height;
    }

    @Expose
    public String mediaId;

    /** Media of the untouched original, sent only in full mode. */
    @Expose
    public String fullMediaId;

    @Expose
    public String thumbnailMediaId;

    @Expose
    public boolean isGif;

    @Expose
    public ImageInfo info = new ImageInfo();

    /** Local path of the full-size original (picked in full mode, or downloaded). */
    @Expose
    public String fullImgPath;

    /**
     * The default is SENDED; the two factories replace it with SENDING for an outgoing image and
     * NOT_DOWNLOAD for a parsed one.
     */
    @Expose
    public FileStatus fileStatus = FileStatus.SENDED;

    /** Upload or download progress in percent; local state. */
    public int progress;

    /** Inline thumbnail bytes (the body's base64 "content"). */
    @Expose
    public byte[] thumbnails;

    public ImageChatMessage() {
        mBodyType = BodyType.Image;
    }

    public static ImageChatMessage newSendImageMessage(Context context, byte[] thumbnails, User sender, String to, ParticipantType toType,
                                                       String toDomainId, boolean isGif, BodyType bodyType, String orgId, String displayName,
                                                       boolean burn, long readTime, long deletionTime, String sponsorId) {
        // fromType is fixed to User. burn, readTime and deletionTime pass straight through to
        // fill, so those envelope values are the caller's.
        ImageChatMessage message = SendEnvelope.fill(new ImageChatMessage(), context, sender, to, ParticipantType.User, toType, toDomainId,
                bodyType, orgId, displayName, burn, readTime, deletionTime, sponsorId);
        message.thumbnails = thumbnails;
        message.isGif = isGif;
        message.fileStatus = FileStatus.SENDING;
        return message;
    }

    public static ImageChatMessage getImageChatMessageFromJson(Map<String, Object> map) {
        ImageChatMessage message = new ImageChatMessage();
        message.initPostTypeMessageValue(map);
        Map<String, Object> body = TextChatMessage.body(map);
        message.initChatTypeMessageValue(body);
        message.mediaId = getString(body, "media_id");
        // The wire key original_media_id maps to fullMediaId and thumb_media_id maps to
        // thumbnailMediaId. getChatBody uses the same names, which differ from the
        // thumbnail_media_id key of file and video messages.
        message.fullMediaId = getString(body, "original_media_id");
        message.thumbnailMediaId = getString(body, "thumb_media_id");
        message.isGif = getBoolean(body, "is_gif");
        message.info.size = getLong(body, "size");
        message.info.width = getInt(body, "width");
        message.info.height = getInt(body, "height");
        String content = getString(body, "content");
        message.thumbnails = TextUtils.isEmpty(content) ? null : Base64Util.decode(content);
        // A parsed image always starts as not downloaded, overriding the SENDED field default.
        message.fileStatus = FileStatus.NOT_DOWNLOAD;
        return message;
    }

    public void setThumbnails(byte[] thumbnails) {
        this.thumbnails = thumbnails;
    }

    public boolean isGif() {
        return isGif;
    }

    /** Sent in full mode: the original file is uploaded as is. */
    public boolean isFullMode() {
        // Tests the local path only, so a received image whose original was downloaded also
        // counts; hasFullImg tests the server media id instead.
        return !TextUtils.isEmpty(fullImgPath);
    }

    /** The sender also sent the full-size original. */
    public boolean hasFullImg() {
        return !TextUtils.isEmpty(fullMediaId);
    }

    public boolean isFullImgExist() {
        // The empty check comes first, so FileUtil.isExist is never called with a null or empty
        // path.
        return !TextUtils.isEmpty(fullImgPath) && FileUtil.isExist(fullImgPath);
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
        // original_media_id is omitted when empty, so hasFullImg stays false after the body is
        // parsed back.
        if (!TextUtils.isEmpty(fullMediaId)) {
            body.put("original_media_id", fullMediaId);
        }
        body.put("thumb_media_id", thumbnailMediaId);
        body.put("is_gif", isGif);
        body.put("size", info.size);
        body.put("width", info.width);
        body.put("height", info.height);
        // The thumbnail goes out as base64 under "content", the same key the parser decodes.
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
        return ChatType.IMAGE;
    }

    @Override
    public String getSessionShowTitle() {
        // Gif and still images differ only in the tag, and getSearchAbleString offers no search
        // text for either.
        return isGif ? "[动图]" : "[图片]";
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }
}
