package com.selnotro.atwork.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Floating windows shown over other apps (new bing or schedule notices).
 */
public class FloatWinHelper {

    /**
     * Whether the user lets the app draw over other apps (always so before Android 6).
     */
    public static boolean canPopFloatWin(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * The window type an overlay must have on this Android version.
     */
    @SuppressWarnings("deprecation")
    public static void setFloatType(WindowManager.LayoutParams layoutParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }
}
