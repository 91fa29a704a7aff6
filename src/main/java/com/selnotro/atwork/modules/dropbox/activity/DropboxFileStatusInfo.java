/*
 * Adapts a Dropbox entry to the FileStatusInfo interface that the file card uses. Name, size,
 * media id and local path are forwarded to the wrapped object, while download status and progress
 * are kept here. The status starts as DOWNLOADED only when the local path exists on the device. In
 * a Parcel it travels as the Dropbox, then the status, then the progress.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.FileUtil;

/** A dropbox file as the file card shows it: not on the device until downloaded. */
public class DropboxFileStatusInfo implements FileStatusInfo {

    /**
     * Held without copying, so setPath writes the downloaded path into the same Dropbox object
     * that the caller passed in.
     */
    private final Dropbox mDropbox;
    private FileStatus mFileStatus;
    private int mProgress;

    public DropboxFileStatusInfo(Dropbox dropbox) {
        this.mDropbox = dropbox;
        this.mFileStatus = FileUtil.isExist(dropbox.mLocalPath) ? FileStatus.DOWNLOADED : FileStatus.NOT_DOWNLOAD;
    }

    /**
     * Reads in the order writeToParcel wrote. The status and progress read here replace the ones
     * the delegated constructor derived from the local path.
     */
    protected DropboxFileStatusInfo(Parcel in) {
        this((Dropbox) in.readParcelable(Dropbox.class.getClassLoader()));
        mFileStatus = (FileStatus) in.readSerializable();
        mProgress = in.readInt();
    }

    @Override
    public String getKeyId() {
        return mDropbox.mFileId;
    }

    @Override
    public String getName() {
        return mDropbox.mFileName;
    }

    @Override
    public String getPath() {
        return mDropbox.mLocalPath;
    }

    @Override
    public void setPath(String path) {
        mDropbox.mLocalPath = path;
    }

    @Override
    public long getSize() {
        return mDropbox.mFileSize;
    }

    @Override
    public String getMediaId() {
        return mDropbox.mMediaId;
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
    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    @Override
    public FileData.FileType getFileType() {
        // The type is worked out from the file name through FileData.getFileType rather than
        // stored on the Dropbox.
        return FileData.getFileType(mDropbox.mFileName);
    }

    @Override
    public boolean needW6sChatFileBehavior() {
        return false;
    }

    @Override
    public boolean needActionMore() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor; changing one without the other
        // mixes up the fields when the object is read back.
        dest.writeParcelable(mDropbox, flags);
        dest.writeSerializable(mFileStatus);
        dest.writeInt(mProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DropboxFileStatusInfo> CREATOR = new Creator<DropboxFileStatusInfo>() {
        @Override
        public DropboxFileStatusInfo createFromParcel(Parcel in) {
            return new DropboxFileStatusInfo(in);
        }

        @Override
        public DropboxFileStatusInfo[] newArray(int size) {
            return new DropboxFileStatusInfo[size];
        }
    };
}
