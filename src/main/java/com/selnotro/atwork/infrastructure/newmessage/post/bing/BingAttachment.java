/*
 * Describes a file attached to a Bing, which either comes from the server or is created locally
 * for upload. Server data arrives as Gson LinkedTreeMap entries that getBingAttachmentList and
 * getBingAttachment turn into objects carrying only the five server fields. The upload factories
 * instead fill the local path and start in SENDING at progress 0. Transfer state lives in
 * mFileStatus and mProgress, which callers change through the FileStatusInfo setters. The Parcel
 * constructor and writeToParcel must keep the same field order, and neither carries mKeyId or
 * mPath.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class BingAttachment implements FileStatusInfo, BingMediaFollow, Parcelable{

    @Expose
    @SerializedName("media_id")
    public String mMediaId;

    @Expose
    @SerializedName("name")
    public String mName;

    @Expose
    @SerializedName("digest")
    public String mDigest;

    @Expose
    @SerializedName("size")
    public long mSize;

    @Expose
    @SerializedName("file_type")
    public String mFileType;



    /**
     * Optional local key that getKeyId prefers over mMediaId when it is non-empty; it is not
     * written to the parcel.
     */
    public String mKeyId;

    /**
     * Local file path, set only by the upload factories or setPath; it is never read from the map
     * or the parcel.
     */
    @Expose
    public String mPath;

    /**
     * Attachments parsed from maps keep this NOT_DOWNLOAD default, while the upload factories
     * switch it to SENDING.
     */
    @Expose
    public FileStatus mFileStatus = FileStatus.NOT_DOWNLOAD;

    @Expose
    public int mProgress;

    public BingAttachment() {

    }


    @Override
    public FileData.FileType getFileType() {
        // The type comes from mName, not from the mFileType string, so the two can disagree if the
        // server sends a different file_type.
        return FileData.getFileType(mName);
    }


    /**
     * GIFs count as images here too.
     */
    public boolean isImgType() {
        FileData.FileType fileType = getFileType();
        return FileData.FileType.File_Image == fileType || FileData.FileType.File_Gif == fileType;
    }


    public boolean isGifType() {
        FileData.FileType fileType = getFileType();
        return FileData.FileType.File_Gif == fileType;
    }


    /**
     * Null input gives an empty list; each element must be a LinkedTreeMap, as Gson produces for
     * untyped JSON objects, or the cast throws ClassCastException.
     */
    public static List<BingAttachment> getBingAttachmentList(Object object) {
        List<BingAttachment> bingAttachmentList = new ArrayList<>();
        if (null == object) {
            return bingAttachmentList;
        }

        List list = (List) object;
        for (Object item : list) {
            LinkedTreeMap itemTreeMap = (LinkedTreeMap) item;

            bingAttachmentList.add(getBingAttachment(itemTreeMap));
        }

        return bingAttachmentList;
    }

    /**
     * Only the server keys are copied, so path, key, status and progress keep their defaults. Size
     * goes through ChatPostMessage.getLong rather than a cast because Gson stores untyped JSON
     * numbers as Double.
     */
    public static BingAttachment getBingAttachment(Object object) {
        LinkedTreeMap itemTreeMap = (LinkedTreeMap) object;

        BingAttachment bingAttachment =  new BingAttachment();
        bingAttachment.mMediaId = (String) itemTreeMap.get("media_id");
        bingAttachment.mName = (String) itemTreeMap.get("name");
        bingAttachment.mDigest = (String) itemTreeMap.get("digest");
        bingAttachment.mSize = ChatPostMessage.getLong(itemTreeMap, "size");
        bingAttachment.mFileType = (String) itemTreeMap.get("file_type");

        return bingAttachment;
    }

    /**
     * Builds an outgoing attachment from a file on disk. It has no media id yet, and mFileType
     * holds the string form of the type derived from the file name.
     */
    public static BingAttachment createBingUploadAttachment(String filePath) {
        BingAttachment bingAttachment = new BingAttachment();
        bingAttachment.mFileStatus = FileStatus.SENDING;
        bingAttachment.mProgress = 0;

        bingAttachment.mName = FileUtil.getName(filePath);
        bingAttachment.mSize = FileUtil.getSize(filePath);
        bingAttachment.mFileType = FileData.getFileType(bingAttachment.mName).toString();
        bingAttachment.mPath = filePath;

        return bingAttachment;
    }


    /**
     * Works like the path variant but takes name, size and path from FileData instead of reading
     * the file.
     */
    public static BingAttachment createBingUploadAttachment(FileData fileData) {
        BingAttachment bingAttachment = new BingAttachment();
        bingAttachment.mFileStatus = FileStatus.SENDING;
        bingAttachment.mProgress = 0;

        bingAttachment.mName = fileData.title;
        bingAttachment.mSize = fileData.size;
        bingAttachment.mFileType = FileData.getFileType(bingAttachment.mName).toString();
        bingAttachment.mPath = fileData.filePath;

        return bingAttachment;
    }


    /**
     * Reads in exactly the order writeToParcel writes. mKeyId and mPath are not carried, so both
     * are null after unparcelling.
     */
    protected BingAttachment(Parcel in) {
        mMediaId = in.readString();
        mName = in.readString();
        mDigest = in.readString();
        mSize = in.readLong();
        mFileType = in.readString();

        // A value of -1 marks a null status; any other value is an ordinal, so the FileStatus
        // constant order must be the same when writing and reading.
        int tmpMFileStatusIndex = in.readInt();
        mFileStatus = tmpMFileStatusIndex == -1 ? null : FileStatus.values()[tmpMFileStatusIndex];

        mProgress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMediaId);
        dest.writeString(mName);
        dest.writeString(mDigest);
        dest.writeLong(mSize);
        dest.writeString(mFileType);
        dest.writeInt(mFileStatus == null ? -1 : mFileStatus.ordinal());
        dest.writeInt(mProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean needActionMore() {
        return true;
    }

    @Override
    public boolean needW6sChatFileBehavior() {
        return true;
    }


    public static final Creator<BingAttachment> CREATOR = new Creator<BingAttachment>() {
        @Override
        public BingAttachment createFromParcel(Parcel in) {
            return new BingAttachment(in);
        }

        @Override
        public BingAttachment[] newArray(int size) {
            return new BingAttachment[size];
        }
    };

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getContent() {
        // Content is the byte size as a decimal string; for example, 2048 gives "2048".
        return mSize + "";
    }

    @Override
    public String getKeyId() {
        // Falls back to the server id. For example, with mKeyId null and mMediaId "m1", the result
        // is "m1".
        if (!StringUtils.isEmpty(mKeyId)) {
            return mKeyId;
        }

        return mMediaId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public FileStatus getFileStatus() {
        return mFileStatus;
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        this.mFileStatus = fileStatus;
    }

    @Override
    public String getMediaId() {
        return mMediaId;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setProgress(int progress) {
        this.mProgress = progress;
    }
}
