package com.selnotro.atwork.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** The app's notification channels (Android 8+): the default one that messages and the keep-alive notice use. */
public class BasicNotificationManager {

    public static final String DEFAULT_CHANNEL_ID = "workplus_default";
    public static final String DEFAULT_CHANNEL_NAME = "Messages";

    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager && null == manager.getNotificationChannel(DEFAULT_CHANNEL_ID)) {
            manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
