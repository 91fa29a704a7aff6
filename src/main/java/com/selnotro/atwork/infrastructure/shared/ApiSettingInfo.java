/*
 * Keeps the developer server settings in their own SharedPreferences file, apart from the session.
 * save writes all five values in one edit. Each string getter returns an empty string when nothing
 * was saved, which callers read as "no override".
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/**
 * Server settings saved on the device (developer settings) that override the BeeWorks configuration
 * when non-empty; login encryption: -1 not saved, 0 off, 1 on.
 */
public class ApiSettingInfo {

    private static final String SP_NAME = "api_setting_info";

    private static final ApiSettingInfo sInstance = new ApiSettingInfo();

    public static ApiSettingInfo getInstance() {
        return sInstance;
    }

    public void save(Context context, String apiUrl, String adminUrl, String domainId, String profile, boolean loginEncrypt) {
        // All five keys go into one editor and one apply, so a saved set is never half-written.
        // Login encryption is stored as 1 or 0, never as -1.
        PreferencesUtils.get(context, SP_NAME).edit()
                .putString("api_url", apiUrl).putString("admin_url", adminUrl)
                .putString("domain_id", domainId).putString("profile", profile)
                .putInt("login_encrypt", loginEncrypt ? 1 : 0).apply();
    }

    public String getApiUrl(Context context) {
        return PreferencesUtils.getString(context, SP_NAME, "api_url", "");
    }

    public String getAdminUrl(Context context) {
        return PreferencesUtils.getString(context, SP_NAME, "admin_url", "");
    }

    public String getDomainId(Context context) {
        return PreferencesUtils.getString(context, SP_NAME, "domain_id", "");
    }

    public String getProfile(Context context) {
        return PreferencesUtils.getString(context, SP_NAME, "profile", "");
    }

    public int getLoginEncrypt(Context context) {
        // -1 comes only from a file where save has never run.
        return PreferencesUtils.getInt(context, SP_NAME, "login_encrypt", -1);
    }

    public boolean isLoginEncrypt(Context context) {
        // Both -1 (never saved) and 0 (off) give false here, so callers that must tell them apart
        // use getLoginEncrypt.
        return 1 == getLoginEncrypt(context);
    }

    public void clear(Context context) {
        PreferencesUtils.clear(context, SP_NAME);
    }
}
