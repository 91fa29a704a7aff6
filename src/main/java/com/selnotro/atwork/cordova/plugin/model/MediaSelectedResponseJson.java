/*
 * Carries a picked image's location. Gson reads and writes imageURL under the same JSON name, and
 * the Parcelable methods pass it between components as one string.
 */
package com.selnotro.atwork.cordova.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** An image picked for a caller (a light app, an entry's icon): where the picked file lies. */
public class MediaSelectedResponseJson implements Parcelable {

    /**
     * May be null; Parcel's writeString and readString carry a null through.
     */
    @SerializedName("imageURL")
    public String imageURL;

    public MediaSelectedResponseJson() {
    }

    /**
     * Reads the one string that writeToParcel writes.
     */
    protected MediaSelectedResponseJson(Parcel in) {
        imageURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageURL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up this field to rebuild the object from a parcel.
     */
    public static final Creator<MediaSelectedResponseJson> CREATOR = new Creator<MediaSelectedResponseJson>() {
        @Override
        public MediaSelectedResponseJson createFromParcel(Parcel in) {
            return new MediaSelectedResponseJson(in);
        }

        @Override
        public MediaSelectedResponseJson[] newArray(int size) {
            return new MediaSelectedResponseJson[size];
        }
    };
}
