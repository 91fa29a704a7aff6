package com.selnotro.atwork.infrastructure.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.file.FileData;

/**
 * What a file picker is asked for: one or several files, how many at most and, when set, only
 * files of one type.
 */
public class ChooseFilesRequest implements Parcelable {

    public boolean mMultiple;

    public FileLimit mFileLimit = new FileLimit();

    /** only files of this type may be picked, any when null */
    public FileData.FileType mAssignType;

    public ChooseFilesRequest() {
    }

    protected ChooseFilesRequest(Parcel in) {
        mMultiple = 1 == in.readInt();
        mFileLimit = in.readParcelable(FileLimit.class.getClassLoader());
        mAssignType = (FileData.FileType) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMultiple ? 1 : 0);
        dest.writeParcelable(mFileLimit, flags);
        dest.writeSerializable(mAssignType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChooseFilesRequest> CREATOR = new Creator<ChooseFilesRequest>() {
        @Override
        public ChooseFilesRequest createFromParcel(Parcel in) {
            return new ChooseFilesRequest(in);
        }

        @Override
        public ChooseFilesRequest[] newArray(int size) {
            return new ChooseFilesRequest[size];
        }
    };

    /** how many files may be picked (-1: any number) and how big each may be (-1: any size) */
    public static class FileLimit implements Parcelable {

        public int mMaxSelectCount = -1;

        public long mSingleSelectSize = -1;

        public FileLimit() {
        }

        protected FileLimit(Parcel in) {
            mMaxSelectCount = in.readInt();
            mSingleSelectSize = in.readLong();
        }

        /** whether count more files may still be picked */
        public boolean allows(int count) {
            return -1 == mMaxSelectCount || count <= mMaxSelectCount;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mMaxSelectCount);
            dest.writeLong(mSingleSelectSize);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FileLimit> CREATOR = new Creator<FileLimit>() {
            @Override
            public FileLimit createFromParcel(Parcel in) {
                return new FileLimit(in);
            }

            @Override
            public FileLimit[] newArray(int size) {
                return new FileLimit[size];
            }
        };
    }
}
