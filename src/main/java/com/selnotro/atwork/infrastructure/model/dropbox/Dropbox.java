/*
 * Models one entry of a cloud folder as its JSON arrives: keyed by id, placed by parent id, source
 * id and source type, plus a local path that only the device knows. convertFromChatPostMessage
 * turns a chat message's file, image or short video into an entry in the login user's own folder,
 * filling the name, size and media id and deriving the extension. The entry crosses screens as a
 * Parcel whose constructor reads the fields in the order writeToParcel writes them.
 */
package com.selnotro.atwork.infrastructure.model.dropbox;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * A file or folder of a dropbox (a user's, a discussion's or an organisation's cloud folder), or,
 * with only the source set, the dropbox itself where a screen starts.
 */
public class Dropbox implements Parcelable {

    /**
     * Gson handles a constant by its name, e.g. "User", while the parcel carries it through
     * writeSerializable.
     */
    public enum SourceType {
        User, Discussion, Organization
    }

    @SerializedName("id")
    public String mFileId;

    @SerializedName("parent_id")
    public String mParentId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("source_id")
    public String mSourceId;

    @SerializedName("source_type")
    public SourceType mSourceType;

    @SerializedName("name")
    public String mFileName;

    @SerializedName("extension")
    public String mExtension;

    @SerializedName("size")
    public long mFileSize;

    @SerializedName("media_id")
    public String mMediaId;

    @SerializedName("dir")
    public boolean mIsDir;

    @SerializedName("create_time")
    public long mCreateTime;

    /** where the file lies on the device once downloaded */
    public String mLocalPath;

    public Dropbox() {
    }

    protected Dropbox(Parcel in) {
        mFileId = in.readString();
        mParentId = in.readString();
        mDomainId = in.readString();
        mSourceId = in.readString();
        // The source type goes through Java serialization, so a null type comes back as null.
        mSourceType = (SourceType) in.readSerializable();
        mFileName = in.readString();
        mExtension = in.readString();
        mFileSize = in.readLong();
        mMediaId = in.readString();
        // The dir flag is written as the int 1 or 0, and only 1 reads back as true.
        mIsDir = 1 == in.readInt();
        mCreateTime = in.readLong();
        mLocalPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileId);
        dest.writeString(mParentId);
        dest.writeString(mDomainId);
        dest.writeString(mSourceId);
        dest.writeSerializable(mSourceType);
        dest.writeString(mFileName);
        dest.writeString(mExtension);
        dest.writeLong(mFileSize);
        dest.writeString(mMediaId);
        dest.writeInt(mIsDir ? 1 : 0);
        dest.writeLong(mCreateTime);
        dest.writeString(mLocalPath);
    }

    /** the file a chat message carries, to be saved in the login user's dropbox */
    public static Dropbox convertFromChatPostMessage(Context context, ChatPostMessage message) {
        Dropbox dropbox = new Dropbox();
        // The entry goes to the login user's own folder in the configured domain, whatever
        // conversation the message came from.
        dropbox.mSourceType = SourceType.User;
        dropbox.mSourceId = LoginUserInfo.getInstance().getLoginUserId(context);
        dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
        if (message instanceof FileTransferChatMessage) {
            FileTransferChatMessage file = (FileTransferChatMessage) message;
            dropbox.mFileName = file.name;
            dropbox.mFileSize = file.size;
            dropbox.mMediaId = file.mediaId;
        } else if (message instanceof ImageChatMessage) {
            ImageChatMessage image = (ImageChatMessage) message;
            // An image is named by its delivery id, with the extension chosen by isGif; e.g. a
            // delivery id of "d1" and a non-GIF image give "d1.jpg". The full-size media id wins
            // over the plain one when it is present.
            dropbox.mFileName = message.deliveryId + (image.isGif ? ".gif" : ".jpg");
            dropbox.mFileSize = image.info.size;
            dropbox.mMediaId = null != image.fullMediaId ? image.fullMediaId : image.mediaId;
        } else if (message instanceof MicroVideoChatMessage) {
            MicroVideoChatMessage video = (MicroVideoChatMessage) message;
            dropbox.mFileName = message.deliveryId + ".mp4";
            dropbox.mFileSize = video.size;
            dropbox.mMediaId = video.mediaId;
        }
        // The extension is whatever follows the last dot: "report.tar.gz" gives "gz", "README"
        // gives "", and a null name gives "".
        int dot = null == dropbox.mFileName ? -1 : dropbox.mFileName.lastIndexOf('.');
        dropbox.mExtension = dot < 0 ? "" : dropbox.mFileName.substring(dot + 1);
        return dropbox;
    }

    /** the same item of the dropbox */
    @Override
    public boolean equals(Object o) {
        // Equal only when both entries have the same non-null file id. An entry with a null id
        // equals nothing and hashes to 0.
        return o instanceof Dropbox && null != mFileId && mFileId.equals(((Dropbox) o).mFileId);
    }

    @Override
    public int hashCode() {
        return null == mFileId ? 0 : mFileId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Dropbox> CREATOR = new Creator<Dropbox>() {
        @Override
        public Dropbox createFromParcel(Parcel in) {
            return new Dropbox(in);
        }

        @Override
        public Dropbox[] newArray(int size) {
            return new Dropbox[size];
        }
    };
}
