/*
 * Keeps the domain settings as one JSON text in the "domain_settings" preferences, keyed by the
 * login user's domain id. syncDomainSettings stores fresh text and drops the parsed copy;
 * settings() parses the stored text again on next use and keeps that JSONObject, which every
 * getter reads through opt calls with its own default. The parsed copy is guarded by the instance
 * lock, while the network call and the preferences write run outside it.
 */
package com.selnotro.atwork.infrastructure.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting;

import org.json.JSONObject;

/**
 * The settings the server keeps for the login user's domain (which features are on, limits, names,
 * environment values). syncDomainSettings fetches them and keeps them on the device; until then,
 * and for settings the server does not name, each getter answers its default.
 */
public class DomainSettingsManager {

    private static final String SP_NAME = "domain_settings";

    private static final DomainSettingsManager sInstance = new DomainSettingsManager();

    /**
     * The parsed settings, null until settings() first runs and again after a sync clears it.
     */
    private JSONObject mSettings;

    public static DomainSettingsManager getInstance() {
        return sInstance;
    }

    /** fetches the domain's settings from the server (blocking) and keeps them; false on failure */
    public boolean syncDomainSettings(Context context) {
        // The URL template takes the domain id and then the access token as its two format
        // arguments.
        String url = String.format(UrlConstantManager.getInstance().getDomainSettingsUrl(),
                domainId(context), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        // A network error and a reply status other than 0 both fail here, leaving the stored
        // settings as they were.
        if (!httpResult.isNetSuccess() || 0 != NetWorkHttpResultHelper.getResultStatus(httpResult.result)) {
            return false;
        }
        String settings = NetWorkHttpResultHelper.getResultText(httpResult.result);
        if (null == settings) {
            return false;
        }
        // Stored under the domain id, so settings kept for another domain stay apart.
        PreferencesUtils.putString(context, SP_NAME, domainId(context), settings);
        // Cleared rather than parsed here; the next getter parses the stored text back.
        synchronized (this) {
            mSettings = null;
        }
        // the login state keeps the Exchange address of the domain's mail
        LoginUserInfo.getInstance().setLoginUserEmailEwsUri(context, getEmailEwsUri());
        return true;
    }

    private String domainId(Context context) {
        String domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        // An empty domain id counts as none, so AtworkConfig.DOMAIN_ID is used.
        return null == domainId || domainId.isEmpty() ? AtworkConfig.DOMAIN_ID : domainId;
    }

    private synchronized JSONObject settings() {
        if (null == mSettings) {
            // Before the Application is set nothing can be read, and the empty object made below
            // is kept, so every getter answers its default until a sync clears it.
            Context context = BaseApplicationLike.baseApplication;
            String text = null == context ? null : PreferencesUtils.getString(context, SP_NAME, domainId(context), null);
            try {
                // Text that does not parse is treated like no text: an empty object, so each
                // getter gives its default.
                mSettings = null == text ? new JSONObject() : new JSONObject(text);
            } catch (Exception e) {
                mSettings = new JSONObject();
            }
        }
        return mSettings;
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return settings().optBoolean(key, defaultValue);
    }

    private String getString(String key) {
        return settings().optString(key, "");
    }

    /**
     * Defaults differ: org apply, org create, friends, file assistant, file transfer, file
     * download and email are on unless the server turns them off; the other switches are off until
     * it turns them on.
     */
    public boolean handleOrgApplyFeature() {
        return getBoolean("org_apply", true);
    }

    public boolean handleOrgCreatePermission() {
        return getBoolean("org_create", true);
    }

    public boolean handleFriendsRelationshipsFeature() {
        return getBoolean("friends_relationships", true);
    }

    public boolean voiceAssistantEnabledEnable() {
        return getBoolean("voice_assistant", false);
    }

    public CommonUsingSetting handleBiometricAuthenticationSetting() {
        // A missing setting hands the empty string to CommonUsingSetting.parse.
        return CommonUsingSetting.parse(getString("biometric_authentication"));
    }

    public boolean handleUserOnlineFeature() {
        return getBoolean("user_online", false);
    }

    public boolean handleUserActivated() {
        return getBoolean("user_activated", false);
    }

    public boolean handleFileAssistantEnable() {
        return getBoolean("file_assistant", true);
    }

    public boolean handleChatFileWatermarkFeature() {
        return getBoolean("chat_file_watermark", false);
    }

    public boolean handleChatFileExpiredFeature() {
        return getBoolean("chat_file_expired", false);
    }

    public boolean handleChatFileTransferEnabled() {
        return getBoolean("chat_file_transfer", true);
    }

    public boolean handleChatFileDownloadEnabled() {
        return getBoolean("chat_file_download", true);
    }

    public boolean handleFavoriteWaterFeater() {
        return getBoolean("favorite_watermark", false);
    }

    public boolean handleBingWatermarkFeature() {
        return getBoolean("bing_watermark", false);
    }

    public boolean handleAssetEnableFeature() {
        return getBoolean("asset", false);
    }

    public boolean disableVolume() {
        return getBoolean("volume_disabled", false);
    }

    /** how many days a chat file stays downloadable */
    public int getChatFileExpiredDay() {
        return settings().optInt("chat_file_expired_day", 7);
    }

    /** bytes the user may keep in favorites */
    public long getUserFavoriteLimit() {
        // Default 100 MB: 100 × 1024 × 1024 = 104857600 bytes, computed as a long.
        return settings().optLong("user_favorite_limit", 100L * 1024 * 1024);
    }

    /** how far back (milliseconds before now) messages are pulled, -1 for no limit */
    public long getMessagePullLatestTime() {
        // Example: 3 days gives now minus 3 × 86400000 = 259200000 ms; 0 gives now itself; a
        // negative value or a missing setting gives -1.
        long days = settings().optLong("message_pull_latest_days", -1);
        return 0 > days ? -1 : System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
    }

    public String getEnvValue(String key) {
        // Values sit under the nested "env" object; a missing object or key gives the empty
        // string.
        JSONObject env = settings().optJSONObject("env");
        return null == env ? "" : env.optString(key, "");
    }

    public String getVoteBasicApiUrl() {
        return getString("vote_basic_api_url");
    }

    public String getConnectionNonsupportPrompt() {
        return getString("connection_nonsupport_prompt");
    }

    public String getAssetCoinCnName() {
        return getString("asset_coin_cn_name");
    }

    public String getAssetCoinEnName() {
        return getString("asset_coin_en_name");
    }

    public String getAssetCoinTwName() {
        return getString("asset_coin_tw_name");
    }

    /** whether mail is open to the domain's users */
    public boolean handleEmailFeature() {
        return getBoolean("email", true);
    }

    /** the Exchange (EWS) address of the domain's mail */
    public String getEmailEwsUri() {
        return getString("email_ews_uri");
    }
}
