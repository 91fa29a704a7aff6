/*
 * Holds the reply to a face verification. Gson fills result from the "result" key, and the Parcel
 * constructor and writeToParcel handle the inherited fields before result, so both sides must keep
 * that order to read back what was written.
 */
package com.selnotro.atwork.api.sdk.faceBio.facep.responseModel;

import android.os.Parcel;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.face.FaceBizVerifiedInfo;
import com.google.gson.annotations.SerializedName;

public class BizVerifiedResponse extends BasicResponseJSON {

    /**
     * Starts as an empty FaceBizVerifiedInfo, which stays in place when a reply lacks the "result"
     * key.
     */
    @SerializedName("result")
    public FaceBizVerifiedInfo result = new FaceBizVerifiedInfo();

    public BizVerifiedResponse() {

    }

    protected BizVerifiedResponse(Parcel in) {
        super(in);
        // The class loader lets the Parcel rebuild the nested FaceBizVerifiedInfo.
        result = in.readParcelable(FaceBizVerifiedInfo.class.getClassLoader());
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

    public static final Creator<BizVerifiedResponse> CREATOR = new Creator<BizVerifiedResponse>() {
        @Override
        public BizVerifiedResponse createFromParcel(Parcel in) {
            return new BizVerifiedResponse(in);
        }

        @Override
        public BizVerifiedResponse[] newArray(int size) {
            return new BizVerifiedResponse[size];
        }
    };
}
