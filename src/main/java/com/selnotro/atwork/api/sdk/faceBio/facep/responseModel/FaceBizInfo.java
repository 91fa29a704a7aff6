/*
 * Holds the face-check token reply and the user data sent with it, both as Gson reads it from
 * snake_case keys and as it is passed in a Parcel. FaceBizInfo nests a BizTokenInfo. Each class
 * writes its fields in one fixed order, and its Parcel constructor reads them back in that same
 * order, so adding or moving a field means changing both. Every field has a default, so a key
 * missing from the JSON leaves an empty string, zero, or true in place.
 */
package com.selnotro.atwork.api.sdk.faceBio.facep.responseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FaceBizInfo  implements Parcelable {

    @SerializedName("biz_token_result")
    public BizTokenInfo mTokenInfo = new BizTokenInfo();

    @SerializedName("user_id")
    public String mUserId = "";

    @SerializedName("domain_id")
    public String mDomainId = "";

    /**
     * Defaults to true, so a reply without "biological_auth_enabled" reads as enabled.
     */
    @SerializedName("biological_auth_enabled")
    public boolean mBiologicalAuthEnabled = true;

    @SerializedName("result_code")
    public int mResultCode = 0;

    public FaceBizInfo() {

    }

    protected FaceBizInfo(Parcel in) {
        // The nested token block is read first because writeToParcel writes it first; the class
        // loader lets the Parcel find BizTokenInfo.
        mTokenInfo = in.readParcelable(BizTokenInfo.class.getClassLoader());
        mUserId = in.readString();
        mDomainId = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        mBiologicalAuthEnabled = in.readByte() != 0;
        mResultCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTokenInfo, flags);
        dest.writeString(mUserId);
        dest.writeString(mDomainId);
        dest.writeByte((byte) (mBiologicalAuthEnabled ? 1 : 0));
        dest.writeInt(mResultCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<FaceBizInfo> CREATOR = new Creator<FaceBizInfo>() {
        @Override
        public FaceBizInfo createFromParcel(Parcel in) {
            return new FaceBizInfo(in);
        }

        @Override
        public FaceBizInfo[] newArray(int size) {
            return new FaceBizInfo[size];
        }
    };


    public static class BizTokenInfo implements Parcelable {

        @SerializedName("request_id")
        public String mRequestId = "";

        @SerializedName("time_used")
        public int mTimeUsed = 0;

        @SerializedName("biz_token")
        public String mBizToken = "";

        @SerializedName("error")
        public String mError = "";

        /**
         * Defaults to the string "0", not an empty string, when the key is absent.
         */
        @SerializedName("comparison_type")
        public String mComparisonType = "0";

        @SerializedName("task_id")
        public String mTaskId = "";

        public BizTokenInfo() {

        }

        /**
         * Reads the six fields in the order writeToParcel writes them: request id, time used,
         * token, error, comparison type, task id.
         */
        protected BizTokenInfo(Parcel in) {
            mRequestId = in.readString();
            mTimeUsed = in.readInt();
            mBizToken = in.readString();
            mError = in.readString();
            mComparisonType = in.readString();
            mTaskId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mRequestId);
            dest.writeInt(mTimeUsed);
            dest.writeString(mBizToken);
            dest.writeString(mError);
            dest.writeString(mComparisonType);
            dest.writeString(mTaskId);
        }

        @Override
        public int describeContents() {
            return 0;
        }


        public static final Creator<BizTokenInfo> CREATOR = new Creator<BizTokenInfo>() {
            @Override
            public BizTokenInfo createFromParcel(Parcel in) {
                return new BizTokenInfo(in);
            }

            @Override
            public BizTokenInfo[] newArray(int size) {
                return new BizTokenInfo[size];
            }
        };
    }
}
