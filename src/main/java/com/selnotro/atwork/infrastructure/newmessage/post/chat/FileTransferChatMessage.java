/*
 * Models a file sent or received in a chat. newFileTransferChatMessage builds an outgoing one:
 * SendEnvelope.fill sets the envelope, then name, size, path and media are copied from FileData,
 * and the status starts at SENDING. getFileTransferChatMessageFromJson builds an incoming one from
 * the body, leaving fileStatus at its NOT_DOWNLOAD default and filePath unset. getChatBody writes
 * the body back and adds the optional keys only when they have values. The HasFileStatus methods
 * let transfer code read and move fileStatus without knowing the message type.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

/** A file sent in a chat: its name, size and media; a file may expire (expiredTime, -1 for never). */
public class FileTransferChatMessage extends ChatPostMessage implements HasFileStatus {

    @Expose
    public String name;

    @Expose
    public long size;

    @Expose
    public String mediaId;

    @Expose
    public String thumbnailMediaId;

    /** Set when the file was sent from the dropbox. */
    @Expose
    public String dropboxFileId;

    /**
     * -1 means the file never expires. It is the default here, and it is also used when a parsed
     * body has no expired_time key.
     */
    @Expose
    public long expiredTime = -1;

    /** Local path of the file once sent or downloaded. */
    @Expose
    public String filePath;

    @Expose
    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    @Expose
    public FileData.FileType fileType = FileData.FileType.File_Unknown;

    /** Upload or download progress in percent; local state. */
    public int progress;

    /**
     * Being transient, the bytes are skipped by Java serialization and by Gson's default rules;
     * they travel only as the base64 "thumbnail" body key.
     */
    public transient byte[] thumbnail;

    public FileTransferChatMessage() {
        mBodyType = BodyType.File;
    }

    public static FileTransferChatMessage newFileTransferChatMessage(Context context, FileData fileData, User sender, String to,
                                                                     ParticipantType fromType, ParticipantType toType, String toDomainId,
                                                                     BodyType bodyType, String orgId, String displayName, long expiredTime,
                                                                     String sponsorId) {
        // fill is given burn false and -1 for read and deletion times, so a file message is never
        // a burn message. The caller's bodyType replaces the File type the constructor set.
        FileTransferChatMessage message = SendEnvelope.fill(new FileTransferChatMessage(), context, sender, to, fromType, toType, toDomainId,
                bodyType, orgId, displayName, false, -1, -1, sponsorId);
        // A null or empty title falls back to FileUtil.getName of the path. The chosen name, not
        // the path, then decides fileType.
        message.name = TextUtils.isEmpty(fileData.title) ? FileUtil.getName(fileData.filePath) : fileData.title;
        message.size = fileData.size;
        message.filePath = fileData.filePath;
        message.mediaId = fileData.mediaId;
        message.fileType = FileData.getFileType(message.name);
        message.expiredTime = expiredTime;
        message.fileStatus = FileStatus.SENDING;
        return message;
    }

    public static FileTransferChatMessage getFileTransferChatMessageFromJson(Map<String, Object> map) {
        FileTransferChatMessage message = new FileTransferChatMessage();
        message.initPostTypeMessageValue(map);
        Map<String, Object> body = TextChatMessage.body(map);
        message.initChatTypeMessageValue(body);
        message.name = getString(body, "name");
        message.size = getLong(body, "size");
        message.mediaId = getString(body, "media_id");
        message.thumbnailMediaId = getString(body, "thumbnail_media_id");
        message.dropboxFileId = getString(body, "dropbox_file_id");
        // The key is checked first, so an absent expired_time keeps -1 (never expires) instead of
        // whatever getLong yields for a missing key.
        message.expiredTime = body.containsKey("expired_time") ? getLong(body, "expired_time") : -1;
        String thumbnail = getString(body, "thumbnail");
        // An empty or missing thumbnail leaves the bytes null, which also keeps getChatBody from
        // writing the key back.
        message.thumbnail = TextUtils.isEmpty(thumbnail) ? null : Base64Util.decode(thumbnail);
        message.fileType = FileData.getFileType(message.name);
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

    /**
     * Both checks derive the type from the current name on each call instead of reading the stored
     * fileType field.
     */
    public boolean isGifType() {
        return FileData.FileType.File_Gif == FileData.getFileType(name);
    }

    public boolean isStaticImgType() {
        return FileData.FileType.File_Image == FileData.getFileType(name);
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        body.put("size", size);
        body.put("media_id", mediaId);
        // expired_time is always written, so -1 goes out explicitly for a file that never expires.
        body.put("expired_time", expiredTime);
        // thumbnail_media_id and dropbox_file_id are written only when non-empty, and thumbnail
        // only when bytes exist. An incoming message without them therefore round-trips without
        // those keys.
        if (!TextUtils.isEmpty(thumbnailMediaId)) {
            body.put("thumbnail_media_id", thumbnailMediaId);
        }
        if (!TextUtils.isEmpty(dropboxFileId)) {
            body.put("dropbox_file_id", dropboxFileId);
        }
        if (null != thumbnail) {
            body.put("thumbnail", Base64Util.encode(thumbnail));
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
        return ChatType.FILE;
    }

    @Override
    public String getSessionShowTitle() {
        return "[文件]" + (null == name ? "" : name);
    }

    @Override
    public String getSearchAbleString() {
        return name;
    }
}
