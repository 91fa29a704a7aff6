/*
 * Describes one stored record as Gson parses it from JSON, parcels it between Android components,
 * and turns it into a Favorite. makeFavoriteByResponse copies the plain fields, serializes the
 * body map back to JSON with Gson, and passes that JSON to MessageCovertUtil to get a
 * PostTypeMessage. It also builds a search text with makeSearchAbleText. That text joins body text
 * picked by body type, the tags, the source name and the modify time formatted as a date. Parcel
 * reading and writing follow one fixed field order, with the body stored as a size and then key
 * and value pairs.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.w6s.model.favorite.Favorite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteResponseModel implements Parcelable {

    @SerializedName("id")
    public String mId;

    @SerializedName("domain_id")
    public String mDomainId = "";

    @SerializedName("owner_id")
    public String mOwnerId = "";

    @SerializedName("delivery_id")
    public String mDeliveryId = "";

    /**
     * Kept as text, unlike the long delivery time of FavoriteRequestModel, and parcelled with
     * writeString.
     */
    @SerializedName("delivery_time")
    public String mDeliveryTime;

    @SerializedName("source_id")
    public String mSourceId = "";

    @SerializedName("source_type")
    public String mSourceType = "";

    @SerializedName("source_domain")
    public String mSourceDomain = "";

    @SerializedName("source_name")
    public String mSourceName = "";

    @SerializedName("body_type")
    public String mBodyType = "";

    /**
     * Defaults to an empty map so writeToParcel and makeSearchAbleText can read it when the JSON
     * omits "body".
     */
    @SerializedName("body")
    public Map<String, Object> mBody = new HashMap<>();

    /**
     * Read from the "body_string" key and passed on as the keyword of the built Favorite.
     */
    @SerializedName("body_string")
    public String mKeyword = "";

    @SerializedName("tags")
    public List<String> mTags = new ArrayList<>();
    @SerializedName("cost")
    public long mCost;
    @SerializedName("modify_time")
    public long mModifyTime;
    @SerializedName("disabled")
    public boolean mDisabled;
    @SerializedName("media_ids")
    public List<String> mMediaIds = new ArrayList<>();


    public FavoriteResponseModel() {}

    /**
     * Must read fields in the order writeToParcel writes them; the body size read here decides how
     * many key and value pairs follow before the keyword.
     */
    protected FavoriteResponseModel(Parcel in) {
        mId = in.readString();
        mDomainId = in.readString();
        mOwnerId = in.readString();
        mDeliveryId = in.readString();
        mDeliveryTime = in.readString();
        mSourceId = in.readString();
        mSourceType = in.readString();
        mSourceDomain = in.readString();
        mSourceName = in.readString();
        mBodyType = in.readString();
        int size = in.readInt();
        mBody = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // The value type is restored from the tag writeValue stored, so a number keeps the
            // Double type Gson gave it when parsing into a generic map.
            Object value = in.readValue(FavoriteResponseModel.class.getClassLoader());
            mBody.put(key, value);
        }
        mKeyword = in.readString();
        mTags = in.createStringArrayList();
        mCost = in.readLong();
        mModifyTime = in.readLong();
        mDisabled = in.readByte() != 0;
        mMediaIds = in.createStringArrayList();
    }


    public static final Creator<FavoriteResponseModel> CREATOR = new Creator<FavoriteResponseModel>() {
        @Override
        public FavoriteResponseModel createFromParcel(Parcel in) {
            return new FavoriteResponseModel(in);
        }

        @Override
        public FavoriteResponseModel[] newArray(int size) {
            return new FavoriteResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mDomainId);
        dest.writeString(mOwnerId);
        dest.writeString(mDeliveryId);
        dest.writeString(mDeliveryTime);
        dest.writeString(mSourceId);
        dest.writeString(mSourceType);
        dest.writeString(mSourceDomain);
        dest.writeString(mSourceName);
        dest.writeString(mBodyType);
        // Every body value is written with writeValue, which covers Gson's strings, numbers,
        // booleans, lists and nested maps.
        dest.writeInt(mBody.size());
        for (String key : mBody.keySet()) {
            dest.writeString(key);
            dest.writeValue(mBody.get(key));
        }
        dest.writeString(mKeyword);
        dest.writeStringList(mTags);
        dest.writeLong(mCost);
        dest.writeLong(mModifyTime);
        dest.writeByte((byte) (mDisabled ? 1 : 0));
        dest.writeStringList(mMediaIds);
    }

    /**
     * Builds a Favorite from a parsed or unparcelled response. The body map is turned back into
     * JSON so the same text can be stored as bodyJson and handed to MessageCovertUtil with the
     * delivery id, modify time and body type to get the message. The modify time serves both as
     * the message time and as the Favorite's time, and media info is always passed as an empty
     * string.
     */
    public static Favorite makeFavoriteByResponse(Context context, FavoriteResponseModel model) {

        String id = model.mId;
        String deliveryId = model.mDeliveryId;
        String bodyType = model.mBodyType;
        long mModifyTime = model.mModifyTime;
        String sourceId = model.mSourceId;
        String sourceDomainId = model.mSourceDomain;
        String sourceName = model.mSourceName;
        String sourceType = model.mSourceType;

        Gson gson = new Gson();
        // Gson writes the entries in the map's iteration order, so key order in bodyJson can
        // differ from the server's JSON once the body has been rebuilt as a HashMap by the Parcel
        // constructor.
        String bodyJson = gson.toJson(model.mBody);
        PostTypeMessage message = MessageCovertUtil.covertPureBodyToMessage(deliveryId, mModifyTime, bodyType, bodyJson);

        List<String> tags = model.mTags;
        String keyword = model.mKeyword;

        String searchAbleText = makeSearchAbleText(context, model);

        boolean disabled = model.mDisabled;
        long cost = model.mCost;
        List<String> mediaIds = model.mMediaIds;
        String mediaInfo = "";

        return new Favorite(id, deliveryId, bodyType, mModifyTime, sourceId, sourceDomainId, sourceName, sourceType,
                bodyJson, message, tags, keyword, searchAbleText, disabled, cost, mediaIds, mediaInfo);
    }

    /**
     * Concatenates the pieces with no separator. The body type checks are case-insensitive and
     * name distinct types, so at most one body branch adds text. For a TEXT body {"content":
     * "hi"}, tags [work] and source name Team, it yields "hi[work]Team" followed by the formatted
     * modify time.
     */
    private static String makeSearchAbleText(Context context, FavoriteResponseModel model) {

        StringBuilder builder = new StringBuilder();
        String bodyType = model.mBodyType;

        // TEXT and MULTIPART bodies both keep their searchable text under "content".
        if ("TEXT".equalsIgnoreCase(bodyType) || "MULTIPART".equalsIgnoreCase(bodyType)) {
            Object obj = model.mBody.get("content");
            if (null != obj) {
                builder.append(obj.toString());
            }
        }

        if ("FILE".equalsIgnoreCase(bodyType)) {
            Object obj = model.mBody.get("name");
            if(null != obj) {
                builder.append(obj.toString());
            }
        }

        if ("SHARE".equalsIgnoreCase(bodyType)) {
            Object obj = model.mBody.get("share_message");
            if (null != obj) {
                // Assumes the nested share object is a Map (a LinkedTreeMap from Gson, or a
                // HashMap after parcelling); a missing digest, summary or title is appended as "null".
                Map map = (Map) obj;
                String digest = (String) map.get("digest");
                builder.append(digest);

                String summary = (String) map.get("summary");
                builder.append(summary);

                String title = (String) map.get("title");
                builder.append(title);
            }
        }

        if(!ListUtil.isEmpty(model.mTags)) {
            builder.append(model.mTags.toString());
        }

        // Appended as is, so a null source name becomes the text "null".
        builder.append(model.mSourceName);

        // The pattern comes from TimeUtil for the application instance, and a new formatter is
        // built on every call.
        SimpleDateFormat sdf = new SimpleDateFormat(TimeUtil.getTimeFormat3(BaseApplicationLike.baseApplication));
        // SimpleDateFormat takes the long, boxed as a Number, as epoch milliseconds.
        String dateString = sdf.format(model.mModifyTime);
        builder.append(dateString);
        return builder.toString();
    }
}
