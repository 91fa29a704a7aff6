/*
 * Holds one schedule attachment. Gson fills fileType, mediaId, name, size and thumbnail from JSON.
 * mFileStatus, mPath and mProgress track local transfer state through the FileStatusInfo getters
 * and setters. The two createBingUploadAttachment factories build an entry for a local file about
 * to be sent, starting in SENDING with progress 0. writeToParcel and the Parcel constructor handle
 * the same fields in the same order; mPath and mKeyId are not carried, so they come back as empty
 * strings.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 日程附件
 */
public class SchedulesAttachmentsData implements Parcelable, Serializable, SchedulesMediaFollow, FileStatusInfo {

    @SerializedName("file_type")
    public String fileType = "";

    @SerializedName("media_id")
    public String mediaId = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("size")
    public int size = 0;

    @SerializedName("thumbnail")
    public String thumbnail = "";

    @Expose
    public FileStatus mFileStatus = FileStatus.NOT_DOWNLOAD;

    @Expose
    public String mPath = "";

    @Expose
    public int mProgress = 0;

    /**
     * 非空时优先作为 keyId, 否则使用 mediaId
     */
    public String mKeyId = "";


    public SchedulesAttachmentsData() {
    }

    protected SchedulesAttachmentsData(Parcel in) {
        fileType = in.readString();
        mediaId = in.readString();
        name = in.readString();
        size = in.readInt();
        thumbnail = in.readString();
        // The status int is decoded in two ways: -1 becomes null, and any other value indexes
        // FileStatus.values(). Both sides therefore rely on the same order of enum constants.
        int tmpFileStatus = in.readInt();
        mFileStatus = tmpFileStatus == -1 ? null : FileStatus.values()[tmpFileStatus];
        mProgress = in.readInt();
    }

    public static final Creator<SchedulesAttachmentsData> CREATOR = new Creator<SchedulesAttachmentsData>() {
        @Override
        public SchedulesAttachmentsData createFromParcel(Parcel in) {
            return new SchedulesAttachmentsData(in);
        }

        @Override
        public SchedulesAttachmentsData[] newArray(int size) {
            return new SchedulesAttachmentsData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileType);
        dest.writeString(mediaId);
        dest.writeString(name);
        dest.writeInt(size);
        dest.writeString(thumbnail);
        // A null status is written as -1 so it survives the round trip; a non-null status is
        // written as its ordinal.
        dest.writeInt(mFileStatus == null ? -1 : mFileStatus.ordinal());
        dest.writeInt(mProgress);
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getContent() {
        // Gives the byte count as a plain decimal string; for example, size 2048 gives "2048".
        return "" + size;
    }

    @Override
    public boolean needActionMore() {
        return false;
    }

    @Override
    public boolean needW6sChatFileBehavior() {
        return false;
    }

    @Override
    public String getKeyId() {
        // mKeyId is used when StringUtils.isEmpty reports it as non-empty; otherwise mediaId
        // serves as the key.
        if(!StringUtils.isEmpty(mKeyId)) {
            return mKeyId;
        }

        return mediaId;
    }

    @Override
    public String getName() {
        return name;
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
        // The int size is widened to long to fit the interface.
        return size;
    }

    @Override
    public FileStatus getFileStatus() {
        return mFileStatus;
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        mFileStatus = fileStatus;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setProgress(int progress) {
        mProgress = progress;
    }

    @Override
    public FileData.FileType getFileType() {
        // The type is derived from the file name, not from the fileType field, so changing name
        // changes the result.
        return FileData.getFileType(name);
    }

    public boolean isImgType() {
        //gif 也算作图片类型
        FileData.FileType fileType = getFileType();

        return FileData.FileType.File_Image == fileType || FileData.FileType.File_Gif == fileType;
    }

    public boolean isGifType() {
        FileData.FileType fileType = getFileType();
        return FileData.FileType.File_Gif == fileType;
    }

    /**
     * Builds an attachment for a local path about to be uploaded. Name and size come from
     * FileUtil, fileType is the string form of the FileType derived from that name, and mediaId
     * and mKeyId keep their empty defaults.
     */
    public static SchedulesAttachmentsData createBingUploadAttachment(String absFilePath) {
        SchedulesAttachmentsData schedulesAttachmentsData = new SchedulesAttachmentsData();
        schedulesAttachmentsData.mFileStatus = FileStatus.SENDING;
        schedulesAttachmentsData.mProgress = 0;
        schedulesAttachmentsData.name = FileUtil.getName(absFilePath);
        // The long size is narrowed to int, so a value above Integer.MAX_VALUE wraps, possibly to
        // a negative number.
        schedulesAttachmentsData.size = (int) FileUtil.getSize(absFilePath);
        schedulesAttachmentsData.fileType = FileData.getFileType(schedulesAttachmentsData.name).toString();
        schedulesAttachmentsData.mPath = absFilePath;

        return schedulesAttachmentsData;
    }

    /**
     * Uses the same setup as the path overload, but takes name, size and path from an existing
     * FileData; the size is narrowed to int in the same way.
     */
    public static SchedulesAttachmentsData createBingUploadAttachment(FileData fileData) {
        SchedulesAttachmentsData schedulesAttachmentsData = new SchedulesAttachmentsData();
        schedulesAttachmentsData.mFileStatus = FileStatus.SENDING;
        schedulesAttachmentsData.mProgress = 0;
        schedulesAttachmentsData.name = fileData.title;
        schedulesAttachmentsData.size = (int) fileData.size;
        schedulesAttachmentsData.fileType = FileData.getFileType(schedulesAttachmentsData.name).toString();
        schedulesAttachmentsData.mPath = fileData.filePath;

        return schedulesAttachmentsData;
    }

}
