/*
 * Holds a picker request and carries it between components as a Parcelable. The parcel holds
 * mMultiple as an int, then mFileLimit, and the Parcel constructor reads them in that same order.
 */
package com.selnotro.atwork.cordova.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;

/** What an image/video picker is asked for: one or several, and how many at most. */
public class ChooseMediasRequest implements Parcelable {

    public boolean mMultiple;

    /**
     * Starts with a default limit instead of null.
     */
    public ChooseFilesRequest.FileLimit mFileLimit = new ChooseFilesRequest.FileLimit();

    public ChooseMediasRequest() {
    }

    protected ChooseMediasRequest(Parcel in) {
        // 1 means true and 0 means false, as writeToParcel writes them.
        mMultiple = 1 == in.readInt();
        // The limit's class loader is passed so its type can be found when it is unparceled.
        mFileLimit = in.readParcelable(ChooseFilesRequest.FileLimit.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMultiple ? 1 : 0);
        dest.writeParcelable(mFileLimit, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up this field to rebuild the object from a parcel.
     */
    public static final Creator<ChooseMediasRequest> CREATOR = new Creator<ChooseMediasRequest>() {
        @Override
        public ChooseMediasRequest createFromParcel(Parcel in) {
            return new ChooseMediasRequest(in);
        }

        @Override
        public ChooseMediasRequest[] newArray(int size) {
            return new ChooseMediasRequest[size];
        }
    };
}
