/*
 * Carries the result of a face verification request as the service's JSON maps it, and passes it
 * between screens by Parcel. The constructor reads the fields in the same order writeToParcel
 * writes them, so a new field must go into both at the same position.
 */
package com.selnotro.atwork.infrastructure.model.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The verdict of a face verification: whether it passed, with its confidence. */
public class FaceBizVerifiedInfo implements Parcelable {

    @SerializedName("verified")
    public boolean verified;

    @SerializedName("confidence")
    public double confidence;

    @SerializedName("request_id")
    public String requestId;

    /** the service's word on a refused verification */
    @SerializedName("result_message")
    public String mResultMsg;

    public FaceBizVerifiedInfo() {
    }

    protected FaceBizVerifiedInfo(Parcel in) {
        // The verdict is written as one byte, 1 or 0, and any non-zero byte reads back as
        // verified.
        verified = in.readByte() != 0;
        confidence = in.readDouble();
        requestId = in.readString();
        mResultMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeDouble(confidence);
        dest.writeString(requestId);
        dest.writeString(mResultMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceBizVerifiedInfo> CREATOR = new Creator<FaceBizVerifiedInfo>() {
        @Override
        public FaceBizVerifiedInfo createFromParcel(Parcel in) {
            return new FaceBizVerifiedInfo(in);
        }

        @Override
        public FaceBizVerifiedInfo[] newArray(int size) {
            return new FaceBizVerifiedInfo[size];
        }
    };
}
