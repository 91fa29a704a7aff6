package com.selnotro.atwork.infrastructure.model.dropbox;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A file or folder of a dropbox (a user's, a discussion's or an organisation's cloud folder), or,
 * with only the source set, the dropbox itself where a screen starts.
 */
public class Dropbox implements Parcelable {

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
        mSourceType = (SourceType) in.readSerializable();
        mFileName = in.readString();
        mExtension = in.readString();
        mFileSize = in.readLong();
        mMediaId = in.readString();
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

    /** the same item of the dropbox */
    @Override
    public boolean equals(Object o) {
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
