/*
 * Holds the request-side fields of a favorite, named for the JSON keys Gson uses, and copies them
 * through an Android Parcel. The default constructor fills the strings with empty text, the times
 * with -1 and the media ids with an empty list. mBody, mTags and mCostLimit are left unset, so
 * they are null, null and 0. writeToParcel and the Parcel constructor walk the fields in one fixed
 * order, with the body map stored as its size followed by key and value pairs, so the two must
 * always be changed together.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteRequestModel implements Parcelable {

    @SerializedName("delivery_id")
    public String mDeliverId;
    @SerializedName("delivery_time")
    public long mDeliveryTime;
    @SerializedName("source_id")
    public String mSourceId;
    @SerializedName("source_domain")
    public String mSourceDomain;
    @SerializedName("source_name")
    public String mSourceName;
    @SerializedName("source_type")
    public String mSourceType;
    @SerializedName("body_type")
    public String mBodyType;
    @SerializedName("body")
    public Map<String, Object> mBody;
    @SerializedName("tags")
    public List<String> mTags;
    @SerializedName("create_time")
    public long mCreateTime;
    @SerializedName("modify_time")
    public long mModifyTime;
    @SerializedName("disabled")
    public boolean mDisabled;
    @SerializedName("media_size")
    public long mMediaSize;
    @SerializedName("media_ids")
    public List<String> mMediaIds;
    @SerializedName("cost_limit")
    public long mCostLimit;


    public FavoriteRequestModel() {
        mDeliverId = "";
        mDeliveryTime = -1;
        mSourceId = "";
        mSourceDomain = "";
        mSourceName = "";
        mSourceType = "";
        mBodyType = "";
        mCreateTime = -1;
        mModifyTime = -1;
        mDisabled = false;
        mMediaSize = 0;
        mMediaIds = new ArrayList<>();
    }

    protected FavoriteRequestModel(Parcel in) {
        mDeliverId = in.readString();
        mDeliveryTime = in.readLong();
        mSourceId = in.readString();
        mSourceDomain = in.readString();
        mSourceName = in.readString();
        mSourceType = in.readString();
        mBodyType = in.readString();
        // The body was written as a count followed by that many key and value pairs; for example a
        // body {"content": "hi"} arrives as 1, "content", "hi", and the map is sized to that
        // count.
        int size = in.readInt();
        mBody = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // readValue rebuilds each value from the type tag that writeValue stored; the class
            // loader is needed only for Parcelable or Serializable values.
            Object value = in.readValue(FavoriteRequestModel.class.getClassLoader());
            mBody.put(key, value);
        }
        // Gives null when writeStringList was handed a null list, so an unset mTags comes back as
        // null.
        mTags = in.createStringArrayList();
        mCreateTime = in.readLong();
        mModifyTime = in.readLong();
        // The boolean travels as a single byte, 1 for true and 0 for false, matching
        // writeToParcel.
        mDisabled = in.readByte() != 0;
        mMediaSize = in.readLong();
        mMediaIds = in.createStringArrayList();
        mCostLimit = in.readLong();
    }

    public static final Creator<FavoriteRequestModel> CREATOR = new Creator<FavoriteRequestModel>() {
        @Override
        public FavoriteRequestModel createFromParcel(Parcel in) {
            return new FavoriteRequestModel(in);
        }

        @Override
        public FavoriteRequestModel[] newArray(int size) {
            return new FavoriteRequestModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeliverId);
        dest.writeLong(mDeliveryTime);
        dest.writeString(mSourceId);
        dest.writeString(mSourceDomain);
        dest.writeString(mSourceName);
        dest.writeString(mSourceType);
        dest.writeString(mBodyType);
        // Throws if mBody was never set, since the default constructor leaves it null; each value
        // must also be of a type that Parcel.writeValue supports.
        dest.writeInt(mBody.size());
        // Each key is written just before its value so the reader can pair them up; entry order
        // follows the map's iteration, which is harmless because the reader rebuilds a map.
        for (Map.Entry<String, Object> mStringObjectEntry : mBody.entrySet()) {
            dest.writeString(mStringObjectEntry.getKey());
            dest.writeValue(mStringObjectEntry.getValue());
        }
        dest.writeStringList(mTags);
        dest.writeLong(mCreateTime);
        dest.writeLong(mModifyTime);
        dest.writeByte((byte) (mDisabled ? 1 : 0));
        dest.writeLong(mMediaSize);
        dest.writeStringList(mMediaIds);
        dest.writeLong(mCostLimit);
    }
}
