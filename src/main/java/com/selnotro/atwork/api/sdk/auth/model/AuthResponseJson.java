/*
 * Response to an auth call that carries a single boolean result on top of BasicResponseJSON, and
 * that can be passed through an Android Parcel.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class AuthResponseJson extends BasicResponseJSON {
    @SerializedName("result")
    public boolean result;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean is written as one byte, 1 for true and 0 for false. It comes after the
        // superclass fields because the Parcel constructor reads them in that same order.
        dest.writeByte(this.result ? (byte) 1 : (byte) 0);
    }

    public AuthResponseJson() {
    }

    protected AuthResponseJson(Parcel in) {
        super(in);
        // Any nonzero byte reads back as true, which matches the 1 or 0 written above.
        this.result = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel, delegating to the protected
     * constructor.
     */
    public static final Parcelable.Creator<AuthResponseJson> CREATOR = new Parcelable.Creator<AuthResponseJson>() {
        @Override
        public AuthResponseJson createFromParcel(Parcel source) {
            return new AuthResponseJson(source);
        }

        @Override
        public AuthResponseJson[] newArray(int size) {
            return new AuthResponseJson[size];
        }
    };
}
