/*
 * Carries a response whose result block holds updated records, ids of deleted ones, a last
 * timestamp and a total count, parsed by Gson through the SerializedName keys. Both the outer
 * model and its FavoriteResult can be sent through an Android Parcel. The outer model writes its
 * BasicResponseJSON fields first and then the result, and its Parcel constructor reads them back
 * in that same order. FavoriteResult parcels each record through FavoriteResponseModel's CREATOR.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FavoriteModel extends BasicResponseJSON {

    @SerializedName("result")
    public FavoriteResult mResult;

    public static class FavoriteResult implements Parcelable {

        @SerializedName("last_timestamp")
        public long mLastTimestamp;

        @SerializedName("total_count")
        public int mTotalCount;

        /**
         * Starts as an empty list, so a response that omits "updated_list" still yields a list
         * rather than null.
         */
        @SerializedName("updated_list")
        public List<FavoriteResponseModel> mFavoriteRecords = new ArrayList<>();

        @SerializedName("deleted_list")
        public List<String> mDeleteList = new ArrayList<>();


        public FavoriteResult() {

        }

        /**
         * Reads in exactly the order writeToParcel writes: timestamp, count, records, deleted ids;
         * changing one side without the other shifts every later field.
         */
        protected FavoriteResult(Parcel in) {
            mLastTimestamp = in.readLong();
            mTotalCount = in.readInt();
            mFavoriteRecords = in.createTypedArrayList(FavoriteResponseModel.CREATOR);
            mDeleteList = in.createStringArrayList();
        }

        public static final Creator<FavoriteResult> CREATOR = new Creator<FavoriteResult>() {
            @Override
            public FavoriteResult createFromParcel(Parcel in) {
                return new FavoriteResult(in);
            }

            @Override
            public FavoriteResult[] newArray(int size) {
                return new FavoriteResult[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mLastTimestamp);
            dest.writeInt(mTotalCount);
            dest.writeTypedList(mFavoriteRecords);
            dest.writeStringList(mDeleteList);
        }
    }


    public static final Creator<FavoriteModel> CREATOR = new Creator<FavoriteModel>() {
        @Override
        public FavoriteModel createFromParcel(Parcel in) {
            return new FavoriteModel(in);
        }

        @Override
        public FavoriteModel[] newArray(int size) {
            return new FavoriteModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first because the Parcel constructor calls super(in) before it
        // reads mResult.
        super.writeToParcel(dest, flags);
        // A null mResult is written as a null marker, and readParcelable then gives back null.
        dest.writeParcelable(mResult, flags);
    }


    protected FavoriteModel(Parcel in) {
        super(in);
        // FavoriteResult's class loader is used to find the CREATOR of the stored result class.
        mResult = in.readParcelable(FavoriteResult.class.getClassLoader());
    }

    public FavoriteModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
