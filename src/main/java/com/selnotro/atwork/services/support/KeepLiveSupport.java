package com.selnotro.atwork.services.support;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

/**
 * Keeps the background services alive by running them in the foreground. Up to Android 7.0 a helper
 * service can take the same notification id and stop right away, which takes the notification down
 * while the outer service stays in the foreground ("hack notification").
 */
public class KeepLiveSupport {

    public static final int KEEP_ALIVE_NOTIFICATION_ID = 20171;

    /** The notification hack works only below Android 7.1 (API 25). */
    public static boolean supportHackNotification() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }

    /** Puts the outer service in the foreground, then lets the helper take the notification down with it. */
    @SuppressWarnings("deprecation")
    public static void setForeground(Service outerService, Service innerService) {
        if (null != outerService) {
            outerService.startForeground(KEEP_ALIVE_NOTIFICATION_ID, new Notification());
        }
        if (null != innerService) {
            innerService.startForeground(KEEP_ALIVE_NOTIFICATION_ID, new Notification());
            innerService.stopForeground(true);
            innerService.stopSelf();
        }
    }
}
