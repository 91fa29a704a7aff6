/*
 * Records the chat source something is placed into, as a SourceType plus id, domain and org code,
 * and carries it across Android Parcels. writeToParcel and the Parcel constructor must handle the
 * same four values in the same order: type, domain, id, org code.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.SourceType;

public class BingSourceInfo implements Parcelable {

    //置入的聊天类型
    public SourceType mSourceType;

    public String mDomainId;

    public String mId;

    public String mOrgCode;

    public BingSourceInfo(SourceType sourceType) {
        this.mSourceType = sourceType;
    }

    public BingSourceInfo(SourceType sourceType, String currentId, String currentDomain, String orgCode) {
        this.mSourceType = sourceType;
        this.mId = currentId;
        this.mDomainId = currentDomain;
        this.mOrgCode = orgCode;
    }

    /**
     * The no-arg form leaves all four fields null, and each one is still written safely to a
     * parcel.
     */
    public BingSourceInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is stored as -1 and any other type as its ordinal, which ties the parcel
        // layout to the declaration order of SourceType.
        dest.writeInt(this.mSourceType == null ? -1 : this.mSourceType.ordinal());
        dest.writeString(this.mDomainId);
        dest.writeString(this.mId);
        dest.writeString(this.mOrgCode);
    }

    protected BingSourceInfo(Parcel in) {
        int tmpSourcetype = in.readInt();
        // -1 restores null, and any other value indexes SourceType.values(). A value outside that
        // range would throw ArrayIndexOutOfBoundsException.
        this.mSourceType = tmpSourcetype == -1 ? null : SourceType.values()[tmpSourcetype];
        this.mDomainId = in.readString();
        this.mId = in.readString();
        this.mOrgCode = in.readString();
    }

    public static final Creator<BingSourceInfo> CREATOR = new Creator<BingSourceInfo>() {
        @Override
        public BingSourceInfo createFromParcel(Parcel source) {
            return new BingSourceInfo(source);
        }

        @Override
        public BingSourceInfo[] newArray(int size) {
            return new BingSourceInfo[size];
        }
    };
}
