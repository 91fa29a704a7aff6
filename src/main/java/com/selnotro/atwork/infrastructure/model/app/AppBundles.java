package com.selnotro.atwork.infrastructure.model.app;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.io.Serializable;

/**
 * One entry of an app (an app may have several: its main page and further pages); what a workbench
 * icon, a search row or a discussion feature opens.
 */
public class AppBundles implements ShowListItem, Serializable {

    @SerializedName("bundle_id")
    public String mBundleId;

    @SerializedName("app_id")
    public String mAppId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("org_id")
    public String mOrgId;

    @SerializedName("name")
    public String mTitle;

    @SerializedName("en_name")
    public String mTitleEn;

    @SerializedName("pinyin")
    public String mTitlePinyin;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("url")
    public String mAccessUrl;

    @SerializedName("main")
    public boolean mMainBundle;

    @SerializedName("hidden")
    public boolean mHidden;

    @SerializedName("bio_auth_protect")
    public boolean mNeedBioAuthProtect;

    /** the tab the bundle is opened from; "" when it is opened from elsewhere */
    public String mAppTabId;

    public boolean mSelect;

    public boolean isNeedBioAuthProtect() {
        return mNeedBioAuthProtect;
    }

    /** the id of the app the bundle belongs to */
    @Override
    public String getId() {
        return mAppId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getTitlePinyin() {
        return mTitlePinyin;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getParticipantTitle() {
        return mTitle;
    }

    /** the English name when the device speaks English and the bundle has one, else the name */
    @Override
    public String getTitleI18n(Context context) {
        return App.i18n(mTitle, mTitleEn);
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<AppBundles> CREATOR = new Creator<AppBundles>() {
        @Override
        public AppBundles createFromParcel(Parcel source) {
            return (AppBundles) source.readSerializable();
        }

        @Override
        public AppBundles[] newArray(int size) {
            return new AppBundles[size];
        }
    };
}
