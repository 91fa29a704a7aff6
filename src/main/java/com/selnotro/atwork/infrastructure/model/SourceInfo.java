/*
 * Carries the source of something given in a chat across a Parcel: the type goes as its enum
 * ordinal, -1 for null, then id, domain and name as strings, read back in that same order.
 */
package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The chat something (a red envelope) is given in: a user or a discussion, its id, domain and name. */
public class SourceInfo implements Parcelable {

    public SourceType mSourceType = SourceType.USER;

    public String mSourceId;

    public String mDomainId;

    public String mName;

    public SourceInfo() {
    }

    protected SourceInfo(Parcel in) {
        int type = in.readInt();
        // The ordinal indexes values(), so the reader needs the enum's order to match the
        // writer's; -1 restores null.
        mSourceType = -1 == type ? null : SourceType.values()[type];
        mSourceId = in.readString();
        mDomainId = in.readString();
        mName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(null == mSourceType ? -1 : mSourceType.ordinal());
        dest.writeString(mSourceId);
        dest.writeString(mDomainId);
        dest.writeString(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SourceInfo> CREATOR = new Creator<SourceInfo>() {
        @Override
        public SourceInfo createFromParcel(Parcel source) {
            return new SourceInfo(source);
        }

        @Override
        public SourceInfo[] newArray(int size) {
            return new SourceInfo[size];
        }
    };
}
