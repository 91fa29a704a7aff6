/*
 * Static getters and setters for four developer switches, each a boolean in one device-wide
 * preferences file. Every switch is false until set, and PreferencesUtils does the reading and
 * writing by file name and key.
 */
package com.selnotro.atwork.infrastructure.shared.dev;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/** The switches of the developer settings screen, kept for this device. */
public class DevCommonShareInfo {

    /**
     * Not tied to the login user, so the switches stay set across logins on this device.
     */
    private static final String SP_NAME = "dev_common_share_info";

    public static boolean isOpenDoraemonKit(Context context) {
        return PreferencesUtils.getBoolean(context, SP_NAME, "doraemon_kit", false);
    }

    public static void setOpenDoraemonKit(Context context, boolean open) {
        PreferencesUtils.putBoolean(context, SP_NAME, "doraemon_kit", open);
    }

    public static boolean isOpenLeakCanary(Context context) {
        return PreferencesUtils.getBoolean(context, SP_NAME, "leak_canary", false);
    }

    public static void setOpenLeakCanary(Context context, boolean open) {
        PreferencesUtils.putBoolean(context, SP_NAME, "leak_canary", open);
    }

    public static boolean isOpenWangsuSce(Context context) {
        return PreferencesUtils.getBoolean(context, SP_NAME, "wangsu_sce", false);
    }

    public static void setOpenWangsuSce(Context context, boolean open) {
        PreferencesUtils.putBoolean(context, SP_NAME, "wangsu_sce", open);
    }

    /**
     * Like the other switches, it is only stored here; its readers decide what it turns on.
     */
    public static boolean isOpenOfflineMessageSessionStrategy(Context context) {
        return PreferencesUtils.getBoolean(context, SP_NAME, "offline_message_session_strategy", false);
    }

    public static void setOpenOfflineMessageSessionStrategy(Context context, boolean open) {
        PreferencesUtils.putBoolean(context, SP_NAME, "offline_message_session_strategy", open);
    }
}
