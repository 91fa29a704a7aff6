/*
 * Holds the reply that hands out a face-check token: Gson fills result from the "result" key, and
 * the Parcel constructor and writeToParcel move the inherited fields first and result second, so
 * both sides must keep that order.
 */
package com.selnotro.atwork.api.sdk.faceBio.facep.responseModel;

import android.os.Parcel;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class BizTokenResponse extends BasicResponseJSON {

    /**
     * Starts as an empty FaceBizInfo, which stays in place when a reply has no "result" key.
     */
    @SerializedName("result")
    public FaceBizInfo result = new FaceBizInfo();

    public BizTokenResponse() {

    }

    protected BizTokenResponse(Parcel in) {
        super(in);
        result = in.readParcelable(FaceBizInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(result, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BizTokenResponse> CREATOR = new Creator<BizTokenResponse>() {
        @Override
        public BizTokenResponse createFromParcel(Parcel in) {
            return new BizTokenResponse(in);
        }

        @Override
        public BizTokenResponse[] newArray(int size) {
            return new BizTokenResponse[size];
        }
    };
}
