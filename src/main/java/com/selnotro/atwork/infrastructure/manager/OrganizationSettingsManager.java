package com.selnotro.atwork.infrastructure.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings the server keeps for each organization (its VPNs, which features are on, the Cisco
 * meeting account, the theme). syncOrganizationSettings fetches an organization's settings and
 * keeps them on the device; until then, and for settings the server does not name, each getter
 * answers its default.
 */
public class OrganizationSettingsManager {

    private static final String SP_NAME = "organization_settings";

    private static final OrganizationSettingsManager sInstance = new OrganizationSettingsManager();

    /** org code -> settings */
    private final Map<String, JSONObject> mSettings = new HashMap<>();

    public static OrganizationSettingsManager getInstance() {
        return sInstance;
    }

    /** fetches the organization's settings from the server (blocking) and keeps them; false on failure */
    public boolean syncOrganizationSettings(Context context, String orgCode) {
        if (StringUtils.isEmpty(orgCode)) {
            return false;
        }
        String url = String.format(UrlConstantManager.getInstance().getApiUrl() + "organizations/%s/settings?access_token=%s",
                HttpURLConnectionComponent.encode(orgCode), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        if (!httpResult.isNetSuccess() || 0 != NetWorkHttpResultHelper.getResultStatus(httpResult.result)) {
            return false;
        }
        String settings = NetWorkHttpResultHelper.getResultText(httpResult.result);
        if (null == settings) {
            return false;
        }
        saveSettings(context, orgCode, settings);
        return true;
    }

    /** keeps an organization's settings (the server's JSON) on the device */
    public void saveSettings(Context context, String orgCode, String settings) {
        PreferencesUtils.putString(context, SP_NAME, orgCode, settings);
        synchronized (this) {
            mSettings.remove(orgCode);
        }
    }

    private synchronized JSONObject settings(String orgCode) {
        String key = null == orgCode ? "" : orgCode;
        JSONObject settings = mSettings.get(key);
        if (null == settings) {
            Context context = BaseApplicationLike.baseApplication;
            String text = null == context ? null : PreferencesUtils.getString(context, SP_NAME, key, null);
            try {
                settings = null == text ? new JSONObject() : new JSONObject(text);
            } catch (Exception e) {
                settings = new JSONObject();
            }
            mSettings.put(key, settings);
        }
        return settings;
    }

    private JSONObject currentOrgSettings() {
        Context context = BaseApplicationLike.baseApplication;
        return settings(null == context ? null : PersonalShareInfo.getInstance().getCurrentOrg(context));
    }

    private JSONObject section(JSONObject settings, String name) {
        JSONObject section = settings.optJSONObject(name);
        return null == section ? new JSONObject() : section;
    }

    /** whether the organization has the VPN feature on */
    public boolean onOrgVpnFeatureOpen(String orgCode) {
        return section(settings(orgCode), "vpn").optBoolean("enabled", false);
    }

    /** the VPNs of the current organization (a new list each call) */
    public List<VpnSettings> getVpnSettingsList(Context context) {
        JSONArray list = section(settings(PersonalShareInfo.getInstance().getCurrentOrg(context)), "vpn").optJSONArray("settings");
        if (null == list) {
            return new ArrayList<>();
        }
        List<VpnSettings> vpnSettingsList = new Gson().fromJson(list.toString(), new TypeToken<List<VpnSettings>>() {
        }.getType());
        return null == vpnSettingsList ? new ArrayList<>() : new ArrayList<>(vpnSettingsList);
    }

    /** whether the organization has its workbench on */
    public boolean onOrgWorkbenchFeatureOpen(String orgCode) {
        return settings(orgCode).optBoolean("workbench", true);
    }

    /** whether the organization has the colleague circle on */
    public boolean handleMyCircleFeature(String orgCode) {
        return settings(orgCode).optBoolean("colleague_circle", false);
    }

    /** the theme set for the organization, "" when none */
    public String getThemeName(String orgCode) {
        return settings(orgCode).optString("theme", "");
    }

    public void setThemeName(Context context, String orgCode, String themeName) {
        JSONObject settings = settings(orgCode);
        try {
            settings.put("theme", themeName);
        } catch (Exception e) {
            return;
        }
        saveSettings(context, orgCode, settings.toString());
    }

    public String getYmtcCiscoCmsUsername() {
        return section(currentOrgSettings(), "ymtc_cisco").optString("cms_username", "");
    }

    public String getYmtcCiscoCmsPassword() {
        return section(currentOrgSettings(), "ymtc_cisco").optString("cms_password", "");
    }

    public String getYmtcCiscoCmsModelId() {
        return section(currentOrgSettings(), "ymtc_cisco").optString("cms_model_id", "");
    }

    /** how often (ms) a discussion's meeting status is asked while a meeting is on */
    public long getYmtcCiscoDiscussionRefreshQuick() {
        return section(currentOrgSettings(), "ymtc_cisco").optLong("discussion_refresh_quick", 5 * 1000);
    }

    /** how often (ms) a discussion's meeting status is asked while no meeting is known */
    public long getYmtcCiscoDiscussionRefreshSlow() {
        return section(currentOrgSettings(), "ymtc_cisco").optLong("discussion_refresh_slow", 60 * 1000);
    }
}
