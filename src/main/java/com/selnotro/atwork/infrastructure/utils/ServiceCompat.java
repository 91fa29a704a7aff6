package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service the way the running Android allows: a plain start, which the background limits
 * of Android 8 may refuse; a refused start is logged instead of crashing the caller.
 */
public class ServiceCompat {

    public static boolean startServiceCompat(Context context, Class<?> serviceClass) {
        return startServiceCompat(context, new Intent(context, serviceClass));
    }

    public static boolean startServiceCompat(Context context, Intent intent) {
        try {
            return null != context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            LogUtil.e("ServiceCompat", "start service refused: " + e.getMessage());
            return false;
        }
    }
}
