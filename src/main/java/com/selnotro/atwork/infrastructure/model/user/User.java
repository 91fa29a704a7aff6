/*
 * Models a server account both for Gson mapping and for display in pick lists through
 * ShowListItem. The display getters route through getShowName, so the shown name falls back to the
 * username. Identity rests on mUserId alone, because equals and hashCode compare only that field.
 * Parcelling goes through Java serialization of the whole object, so every non-transient field,
 * the local flags included, crosses the parcel.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An account of the server: id and domain, login name, display name, avatar and profile. */
public class User implements ShowListItem, Serializable {

    @Expose
    @SerializedName("user_id")
    public String mUserId;
    @Expose
    @SerializedName("domain_id")
    public String mDomainId;
    @Expose
    @SerializedName("username")
    public String mUsername;

    /** the account name light apps are told (the username) */
    @SerializedName("account_name")
    public String mAccountName;
    @Expose
    @SerializedName("name")
    public String mName;
    @Expose
    @SerializedName("pinyin")
    public String mPinyin;
    @Expose
    @SerializedName("avatar")
    public String mAvatar;
    @Expose
    @SerializedName("phone")
    public String mPhone;
    @Expose
    @SerializedName("email")
    public String mEmail;
    @Expose
    @SerializedName("signature")
    public String mSignature;
    @Expose
    @SerializedName("status")
    public String mStatus;
    @Expose
    @SerializedName("cloud_auth_enabled")
    public boolean mCloudAuthEnabled;
    @Expose
    @SerializedName("cloud_auth_avatar")
    public String mCloudAuthAvatar;
    @Expose
    @SerializedName("biological_auth_enable")
    public boolean biologicalAuthEnable;

    public boolean mOnline;
    public boolean mSelect;
    /** when the user read (confirmed) the message shown, 0 when not */
    public long readTime;

    public User() {
    }

    /**
     * Leaves every other field null or false, which is enough for id-based equality.
     */
    public User(String userId, String domainId) {
        mUserId = userId;
        mDomainId = domainId;
    }

    /** True when the id is the login user's. */
    public static boolean isYou(Context context, String userId) {
        // A null id is never the login user; otherwise the match ignores case, unlike equals,
        // which is case-sensitive.
        return userId != null && userId.equalsIgnoreCase(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /**
     * A null list gives an empty list; order and duplicates are kept, and an item with a null id
     * adds null.
     */
    public static List<String> toUserIdList(List<? extends ShowListItem> userList) {
        List<String> ids = new ArrayList<>();
        if (userList != null) {
            for (ShowListItem user : userList) {
                ids.add(user.getId());
            }
        }
        return ids;
    }

    public String getShowName() {
        // Falls back to mUsername when mName is null or empty, e.g. name "" with username "jdoe"
        // shows "jdoe".
        return TextUtils.isEmpty(mName) ? mUsername : mName;
    }

    @Override
    public String getId() {
        return mUserId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public boolean isOnline() {
        return mOnline;
    }

    @Override
    public String getTitle() {
        return getShowName();
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getStatus() {
        return mStatus;
    }

    @Override
    public String getTitlePinyin() {
        // Never null, so sorting by pinyin needs no null check.
        return mPinyin == null ? "" : mPinyin;
    }

    @Override
    public String getInfo() {
        return mSignature;
    }

    @Override
    public String getParticipantTitle() {
        return getShowName();
    }

    @Override
    public String getTitleI18n(Context context) {
        return getShowName();
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void select(boolean select) {
        mSelect = select;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }
        // Two distinct users with null ids are unequal, which keeps hashCode's 0 for a null id
        // consistent.
        return mUserId != null && mUserId.equals(((User) o).mUserId);
    }

    @Override
    public int hashCode() {
        return mUserId == null ? 0 : mUserId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object by Java serialization, so adding a field that isn't Serializable
        // breaks parcelling; createFromParcel reads it back with one cast.
        dest.writeSerializable(this);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return (User) source.readSerializable();
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
