/*
 * Wraps a response whose result carries a user's tag list with domain and user ids and create and
 * modify times, parsed by Gson through the SerializedName keys. The outer model writes the
 * BasicResponseJSON fields first and then the result as a parcelable, and its Parcel constructor
 * reads them back in that order. FavoriteTagsResult writes and reads its own five fields in one
 * fixed order, so its writeToParcel and Parcel constructor must change together.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteTagsModel extends BasicResponseJSON {

    @SerializedName("result")
    public FavoriteTagsResult mResult;

    public static class FavoriteTagsResult implements Parcelable {
        @SerializedName("domain_id")
        public String mDomaiId;
        @SerializedName("user_id")
        public String mUserId;
        /**
         * Has no default value, so it stays null when the JSON lacks "tags"; writeStringList and
         * createStringArrayList carry that null across a Parcel.
         */
        @SerializedName("tags")
        public List<String> mTags;
        @SerializedName("create_time")
        public long mCreateTime;
        @SerializedName("modify_time")
        public long mModifyTime;


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mDomaiId);
            dest.writeString(mUserId);
            dest.writeStringList(mTags);
            dest.writeLong(mCreateTime);
            dest.writeLong(mModifyTime);
        }


        public FavoriteTagsResult() {
        }

        /**
         * Reads in the same order as writeToParcel above: domain id, user id, tags, create time,
         * modify time.
         */
        protected FavoriteTagsResult(Parcel in) {
            mDomaiId = in.readString();
            mUserId = in.readString();
            mTags = in.createStringArrayList();
            mCreateTime = in.readLong();
            mModifyTime = in.readLong();
        }

        public static final Creator<FavoriteTagsResult> CREATOR = new Creator<FavoriteTagsResult>() {
            @Override
            public FavoriteTagsResult createFromParcel(Parcel in) {
                return new FavoriteTagsResult(in);
            }

            @Override
            public FavoriteTagsResult[] newArray(int size) {
                return new FavoriteTagsResult[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    protected FavoriteTagsModel(Parcel in) {
        super(in);
        // Uses FavoriteTagsResult's class loader to locate its CREATOR; a null result written by
        // writeParcelable reads back as null.
        mResult = in.readParcelable(FavoriteTagsResult.class.getClassLoader());
    }

    public static final Creator<FavoriteTagsModel> CREATOR = new Creator<FavoriteTagsModel>() {
        @Override
        public FavoriteTagsModel createFromParcel(Parcel in) {
            return new FavoriteTagsModel(in);
        }

        @Override
        public FavoriteTagsModel[] newArray(int size) {
            return new FavoriteTagsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first because the Parcel constructor calls super(in) before it reads
        // mResult.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mResult, flags);
    }

    public FavoriteTagsModel() {
    }
}
