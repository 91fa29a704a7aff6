/*
 * Models an organization's app as Gson fills it from the server, with its bundles as the entries
 * that open it. getMainBundle and getBundle search mBundles, and i18n picks the English name when
 * the device's default language is English; AppBundles reuses i18n. As a ShowListItem the app is
 * listed by its app id, never online, with its intro as info. Parcelling goes through Java
 * serialization of the whole object, bundles included.
 */
package com.selnotro.atwork.infrastructure.model.app;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** An app of an organization's app store, with its bundles (entries). */
public class App implements ShowListItem, Serializable {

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

    @SerializedName("intro")
    public String mIntro;

    @SerializedName("bundles")
    public List<AppBundles> mBundles = new ArrayList<>();

    public boolean mSelect;

    /**
     * Chooses by the default locale, not by a context. Example: name "Post" and enName "Mail" give
     * "Mail" when the language is "en"; with another language, or with an empty enName, they give
     * "Post".
     */
    static String i18n(String name, String enName) {
        if (!TextUtils.isEmpty(enName) && "en".equals(Locale.getDefault().getLanguage())) {
            return enName;
        }
        return name;
    }

    /** the bundle marked main, else the first one; null for an app without bundles */
    public AppBundles getMainBundle() {
        // Null or empty bundles give null, so callers must check the result.
        if (null == mBundles || mBundles.isEmpty()) {
            return null;
        }
        for (AppBundles bundle : mBundles) {
            if (bundle.mMainBundle) {
                return bundle;
            }
        }
        // No bundle is marked main: the first one stands in.
        return mBundles.get(0);
    }

    public AppBundles getBundle(String bundleId) {
        // Matches the bundle id exactly; a null list or an empty id gives null, as does no match.
        if (null == mBundles || TextUtils.isEmpty(bundleId)) {
            return null;
        }
        for (AppBundles bundle : mBundles) {
            if (bundleId.equals(bundle.mBundleId)) {
                return bundle;
            }
        }
        return null;
    }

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
        return mIntro;
    }

    @Override
    public String getParticipantTitle() {
        return mTitle;
    }

    @Override
    public String getTitleI18n(Context context) {
        // The context is not used; the language comes from the default locale inside i18n.
        return i18n(mTitle, mTitleEn);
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

    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel source) {
            return (App) source.readSerializable();
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };
}
