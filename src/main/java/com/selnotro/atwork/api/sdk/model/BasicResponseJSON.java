package com.selnotro.atwork.api.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server answer: status 0 means success, any other value is the server's
 * error code, with message as its text. Responses extend it with their "result".
 */
public class BasicResponseJSON implements Parcelable {

    public static final int STATUS_SUCCESS = 0;

    @SerializedName("status")
    public int status = -1;

    @SerializedName("message")
    public String message;

    public BasicResponseJSON() {
    }

    protected BasicResponseJSON(Parcel in) {
        this.status = in.readInt();
        this.message = in.readString();
    }

    public boolean isSuccess() {
        return STATUS_SUCCESS == status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BasicResponseJSON> CREATOR = new Creator<BasicResponseJSON>() {
        @Override
        public BasicResponseJSON createFromParcel(Parcel source) {
            return new BasicResponseJSON(source);
        }

        @Override
        public BasicResponseJSON[] newArray(int size) {
            return new BasicResponseJSON[size];
        }
    };
}
