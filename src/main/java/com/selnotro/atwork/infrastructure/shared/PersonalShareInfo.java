/*
 * Reads and writes one login user's device settings, one key per setting, in a preferences file
 * whose name is built from that user's id. Every accessor finds the file through sp at call time,
 * so values follow the user logged in at that moment, and another user's values stay in their own
 * file. A getter returns a fixed default when its key was never written. Each setter commits with
 * apply; most write one key, and setLatestMessageTime writes two.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.atwork.infrastructure.model.skinTheme.SkinThemeRemoteDataItem;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The login user's own settings on this device, kept in a SharedPreferences file per user: the
 * current organization, lock and biometric settings, robot and notice switches, sync marks.
 * clear drops the file of the login user.
 */
public class PersonalShareInfo {

    /**
     * One shared instance, with no state of its own, since every value lives in the preferences
     * file.
     */
    private static final PersonalShareInfo sInstance = new PersonalShareInfo();

    public static PersonalShareInfo getInstance() {
        return sInstance;
    }

    /**
     * The file name is "personal_" plus the login user id, so id "u42" gives "personal_u42". The
     * id is read again on every call and is never cached here.
     */
    private SharedPreferences sp(Context context) {
        return PreferencesUtils.get(context, "personal_" + LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /** drops the settings of the login user */
    public void clear() {
        // clear takes no Context and uses the application object instead, so nothing is dropped
        // while that object is not yet set. Because sp reads the login user id now, this must run
        // before that id changes, or another user's file is the one cleared.
        Context context = com.selnotro.atwork.infrastructure.BaseApplicationLike.baseApplication;
        if (null != context) {
            sp(context).edit().clear().apply();
        }
    }

    /** the code of the organization the user works in now, "" before one is chosen */
    public String getCurrentOrg(Context context) {
        return sp(context).getString("current_org", "");
    }

    public void setCurrentOrg(Context context, String orgCode) {
        sp(context).edit().putString("current_org", orgCode).apply();
    }

    /**
     * The lock code, fingerprint and ignore-lock switches are false until a setter writes them.
     */
    public boolean getLockCodeSetting(Context context) {
        return sp(context).getBoolean("lock_code_setting", false);
    }

    public void setLockCodeSetting(Context context, boolean value) {
        sp(context).edit().putBoolean("lock_code_setting", value).apply();
    }

    public boolean getFingerPrintSetting(Context context) {
        return sp(context).getBoolean("finger_print_setting", false);
    }

    public void setFingerPrintSetting(Context context, boolean value) {
        sp(context).edit().putBoolean("finger_print_setting", value).apply();
    }

    public boolean getIgnoreLockCode(Context context) {
        return sp(context).getBoolean("ignore_lock_code", false);
    }

    public void setIgnoreLockCode(Context context, boolean value) {
        sp(context).edit().putBoolean("ignore_lock_code", value).apply();
    }

    /**
     * Unlike the lock settings, the robot switch and its click switch default to true, so a user
     * who never touched them reads them as on.
     */
    public boolean getOpenRobot(Context context) {
        return sp(context).getBoolean("open_robot", true);
    }

    public void setOpenRobot(Context context, boolean value) {
        sp(context).edit().putBoolean("open_robot", value).apply();
    }

    public boolean getOpenRobotClick(Context context) {
        return sp(context).getBoolean("open_robot_click", true);
    }

    public void setOpenRobotClick(Context context, boolean value) {
        sp(context).edit().putBoolean("open_robot_click", value).apply();
    }

    public boolean getOpenRobotShark(Context context) {
        return sp(context).getBoolean("open_robot_shark", false);
    }

    public void setOpenRobotShark(Context context, boolean value) {
        sp(context).edit().putBoolean("open_robot_shark", value).apply();
    }

    public boolean getDocTransferNotice(Context context) {
        return sp(context).getBoolean("doc_transfer_notice", false);
    }

    public void setDocTransferNotice(Context context, boolean value) {
        sp(context).edit().putBoolean("doc_transfer_notice", value).apply();
    }

    public boolean isNoticedToSetBiometricAuthentication(Context context) {
        return sp(context).getBoolean("noticed_to_set_biometric_authentication", false);
    }

    public void setNoticedToSetBiometricAuthentication(Context context, boolean value) {
        sp(context).edit().putBoolean("noticed_to_set_biometric_authentication", value).apply();
    }

    public boolean getStopVerify(Context context) {
        return sp(context).getBoolean("stop_verify", false);
    }

    public void setStopVerify(Context context, boolean value) {
        sp(context).edit().putBoolean("stop_verify", value).apply();
    }

    /**
     * Stored as a plain int with no range check here, and 0 when never set.
     */
    public int getBiometricAuthenticationProtectSetting(Context context) {
        return sp(context).getInt("biometric_authentication_protect_setting", 0);
    }

    public void setBiometricAuthenticationProtectSetting(Context context, int value) {
        sp(context).edit().putInt("biometric_authentication_protect_setting", value).apply();
    }

    public int getBiometricAuthenticationProtectContent(Context context) {
        return sp(context).getInt("biometric_authentication_protect_content", 0);
    }

    /**
     * Uses the same key as the one-argument getter, and only the fallback differs. With
     * defaultValue 3 this returns 3 until a value is written, and the written value after that.
     */
    public int getBiometricAuthenticationProtectContent(Context context, int defaultValue) {
        return sp(context).getInt("biometric_authentication_protect_content", defaultValue);
    }

    public void setBiometricAuthenticationProtectContent(Context context, int value) {
        sp(context).edit().putInt("biometric_authentication_protect_content", value).apply();
    }

    public long getBiometricAuthenticationDuration(Context context) {
        return sp(context).getLong("biometric_authentication_duration", 0L);
    }

    public void setBiometricAuthenticationDuration(Context context, long value) {
        sp(context).edit().putLong("biometric_authentication_duration", value).apply();
    }

    /**
     * A count kept across app restarts. Nothing here raises it or resets it; callers do both
     * through the setter.
     */
    public int getGestureCodeLockFailContinuousCount(Context context) {
        return sp(context).getInt("gesture_code_lock_fail_continuous_count", 0);
    }

    public void setGestureCodeLockFailContinuousCount(Context context, int value) {
        sp(context).edit().putInt("gesture_code_lock_fail_continuous_count", value).apply();
    }

    /**
     * Returns -1 when never written, so callers can tell "not set" apart from a stored 0.
     */
    public int getResetMode(Context context) {
        return sp(context).getInt("reset_mode", -1);
    }

    public void setResetMode(Context context, int value) {
        sp(context).edit().putInt("reset_mode", value).apply();
    }

    /** the dark mode flags (DarkMode's DARK_MODE_DARK, DARK_MODE_AUTO); none by default */
    public int getDarkMode(Context context) {
        return sp(context).getInt("dark_mode", 0);
    }

    public void setDarkMode(Context context, int value) {
        sp(context).edit().putInt("dark_mode", value).apply();
    }

    /**
     * Returns -1 while no robot order time was written for this user on this device.
     */
    public long getRobotOrderUpdateTime(Context context) {
        return sp(context).getLong("robot_order_update_time", -1L);
    }

    public void setRobotOrderUpdateTime(Context context, long value) {
        sp(context).edit().putLong("robot_order_update_time", value).apply();
    }

    /**
     * The notice, voice, vibrate and show-details switches all default to true.
     */
    public boolean getSettingNotice(Context context) {
        return sp(context).getBoolean("setting_notice", true);
    }

    public void setSettingNotice(Context context, boolean value) {
        sp(context).edit().putBoolean("setting_notice", value).apply();
    }

    public boolean getSettingVoice(Context context) {
        return sp(context).getBoolean("setting_voice", true);
    }

    public void setSettingVoice(Context context, boolean value) {
        sp(context).edit().putBoolean("setting_voice", value).apply();
    }

    public boolean getSettingVibrate(Context context) {
        return sp(context).getBoolean("setting_vibrate", true);
    }

    public void setSettingVibrate(Context context, boolean value) {
        sp(context).edit().putBoolean("setting_vibrate", value).apply();
    }

    public boolean getSettingShowDetails(Context context) {
        return sp(context).getBoolean("setting_show_details", true);
    }

    public void setSettingShowDetails(Context context, boolean value) {
        sp(context).edit().putBoolean("setting_show_details", value).apply();
    }

    public boolean isPCOnline(Context context) {
        return sp(context).getBoolean("pc_online", false);
    }

    public void setPCOnline(Context context, boolean online) {
        sp(context).edit().putBoolean("pc_online", online).apply();
    }

    public boolean isDeviceOnlineMuteMode(Context context) {
        return sp(context).getBoolean("device_online_mute_mode", false);
    }

    public void setDeviceOnlineMuteMode(Context context, boolean mute) {
        sp(context).edit().putBoolean("device_online_mute_mode", mute).apply();
    }

    public boolean hasBingSync(Context context) {
        return sp(context).getBoolean("bing_sync_finish", false);
    }

    /**
     * Only ever sets the flag to true; nothing in this file sets it back to false except clear,
     * which drops the whole file.
     */
    public void updateBingSyncFinish(Context context) {
        sp(context).edit().putBoolean("bing_sync_finish", true).apply();
    }

    /**
     * Returns -1 until updateLastBingSyncTime writes a time.
     */
    public long getLastBingSyncTime(Context context) {
        return sp(context).getLong("last_bing_sync_time", -1L);
    }

    public void updateLastBingSyncTime(Context context, long time) {
        sp(context).edit().putLong("last_bing_sync_time", time).apply();
    }

    /** the time of the latest message received; msgId names it when known */
    public void setLatestMessageTime(Context context, long time, String msgId) {
        // Both values go into one edit, so they are applied together. The getter below reads only
        // the time.
        sp(context).edit().putLong("latest_message_time", time).putString("latest_message_id", msgId).apply();
    }

    public long getLatestMessageTime(Context context) {
        // Returns -1 before any message time was written.
        return sp(context).getLong("latest_message_time", -1L);
    }

    public void refreshNewFriendApplyIUserIds(Context context, Collection<String> userIds) {
        // A copy is stored rather than the caller's collection, and null becomes an empty set. The
        // stored set is replaced whole, not merged: refreshing with {"b"} after {"a","b"} leaves
        // only {"b"}.
        Set<String> ids = null == userIds ? new HashSet<>() : new HashSet<>(userIds);
        sp(context).edit().putStringSet("new_friend_apply_user_ids", ids).apply();
    }

    public Set<String> getNewFriendApplyUserIds(Context context) {
        // Returns a new empty set when nothing is stored. Otherwise the set comes from
        // SharedPreferences, whose returned set must not be changed in place, so copy it before
        // editing.
        return sp(context).getStringSet("new_friend_apply_user_ids", new HashSet<>());
    }

    public void setDocCustomerVolumeEnable(Context context, String ownerCode, boolean enable) {
        // Keeps one key per owner: ownerCode "X" uses "doc_customer_volume_enable_X", and the
        // value defaults to false.
        sp(context).edit().putBoolean("doc_customer_volume_enable_" + ownerCode, enable).apply();
    }

    public boolean getDocCustomerVolumeEnable(Context context, String ownerCode) {
        return sp(context).getBoolean("doc_customer_volume_enable_" + ownerCode, false);
    }

    /** the default skin theme (none of an organization), null when none is kept */
    /** the login user's wallet account as last fetched, or null */
    public com.selnotro.atwork.infrastructure.model.wallet.WalletAccount getWalletAccount(Context context) {
        // The account is kept as JSON text. null is the fallback handed to JsonUtil when nothing
        // is stored.
        return JsonUtil.fromJson(sp(context).getString("wallet_account", null), com.selnotro.atwork.infrastructure.model.wallet.WalletAccount.class);
    }

    public void updateWalletAccount(Context context, com.selnotro.atwork.infrastructure.model.wallet.WalletAccount account) {
        sp(context).edit().putString("wallet_account", JsonUtil.toJson(account)).apply();
    }

    public SkinThemeRemoteDataItem getSkinThemeDefaultInfoItem(Context context) {
        // The default theme sits under one key in this per-user file. It is kept apart from the
        // per-organization themes of OrgPersonalShareInfo, which use their own file.
        return JsonUtil.fromJson(sp(context).getString("skin_theme_default", null), SkinThemeRemoteDataItem.class);
    }

    public void updateSkinThemeDefaultInfoItem(Context context, SkinThemeRemoteDataItem item) {
        sp(context).edit().putString("skin_theme_default", JsonUtil.toJson(item)).apply();
    }

    public void removeSkinThemeDefaultInfoItem(Context context) {
        sp(context).edit().remove("skin_theme_default").apply();
    }
}
