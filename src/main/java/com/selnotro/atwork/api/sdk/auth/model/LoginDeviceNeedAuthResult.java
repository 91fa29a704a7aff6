package com.selnotro.atwork.api.sdk.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Sent instead of a token when this device must first be authorized for the account: which
 * account and device, and how the authorization is confirmed.
 */
public class LoginDeviceNeedAuthResult implements Parcelable {

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("device_id")
    public String mDeviceId;

    /** the phone the confirmation goes to, masked */
    @SerializedName("mobile")
    public String mMobile;

    public LoginDeviceNeedAuthResult() {
    }

    protected LoginDeviceNeedAuthResult(Parcel in) {
        this.mUserId = in.readString();
        this.mDeviceId = in.readString();
        this.mMobile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUserId);
        dest.writeString(this.mDeviceId);
        dest.writeString(this.mMobile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginDeviceNeedAuthResult> CREATOR = new Creator<LoginDeviceNeedAuthResult>() {
        @Override
        public LoginDeviceNeedAuthResult createFromParcel(Parcel source) {
            return new LoginDeviceNeedAuthResult(source);
        }

        @Override
        public LoginDeviceNeedAuthResult[] newArray(int size) {
            return new LoginDeviceNeedAuthResult[size];
        }
    };
}
