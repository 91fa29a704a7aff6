package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.atwork.infrastructure.model.aliyun.AccessTokenInfo;
import com.selnotro.atwork.infrastructure.model.location.LocationDataInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/**
 * Values of this device that hold whoever is logged in: the device id, the keyboard height, the
 * account last typed at login, one-time marks.
 */
public class CommonShareInfo {

    static final String SP_NAME = "common_share_info";

    protected CommonShareInfo() {
    }

    protected static SharedPreferences sp(Context context) {
        return PreferencesUtils.get(context, SP_NAME);
    }

    public static void setDeviceId(Context context, String deviceId) {
        sp(context).edit().putString("device_id", deviceId).apply();
    }

    public static String getDeviceId(Context context) {
        return sp(context).getString("device_id", "");
    }

    /** the username and password of the login in progress, e.g. for the mail account set up with it */
    public static void setTempLogin(Context context, String username, String password) {
        sp(context).edit().putString("temp_login_username", username).putString("temp_login_password", password).apply();
    }

    public static String getTempLoginUsername(Context context) {
        return sp(context).getString("temp_login_username", "");
    }

    public static String getTempLoginPassword(Context context) {
        return sp(context).getString("temp_login_password", "");
    }

    /** the soft keyboard's height in pixels, -1 until measured */
    public static int getKeyBoardHeight(Context context) {
        return sp(context).getInt("keyboard_height", -1);
    }

    public static void setKeyBoardHeight(Context context, int height) {
        sp(context).edit().putInt("keyboard_height", height).apply();
    }

    public static boolean isRequestSuccessfullyInstallLog(Context context) {
        return sp(context).getBoolean("install_log_requested", false);
    }

    public static void setRequestSuccessfullyInstallLog(Context context) {
        sp(context).edit().putBoolean("install_log_requested", true).apply();
    }

    public static boolean getKeyHomeBtnStatusForGesture(Context context) {
        return sp(context).getBoolean("key_home_btn_for_gesture", false);
    }

    public static void setKeyHomeBtnStatusForGesture(Context context, boolean pressed) {
        sp(context).edit().putBoolean("key_home_btn_for_gesture", pressed).apply();
    }

    /** the Aliyun speech token last fetched, null when none was */
    public static AccessTokenInfo getAliyunAccessToken(Context context) {
        return JsonUtil.fromJson(sp(context).getString("aliyun_access_token", null), AccessTokenInfo.class);
    }

    public static void setAliyunAccessToken(Context context, AccessTokenInfo token) {
        sp(context).edit().putString("aliyun_access_token", JsonUtil.toJson(token)).apply();
    }

    /** where the device was last located, null when it never was */
    public static LocationDataInfo getLocationDataInfo(Context context) {
        return JsonUtil.fromJson(sp(context).getString("location_data_info", null), LocationDataInfo.class);
    }

    public static void setLocationDataInfo(Context context, LocationDataInfo info) {
        sp(context).edit().putString("location_data_info", JsonUtil.toJson(info)).apply();
    }
}
