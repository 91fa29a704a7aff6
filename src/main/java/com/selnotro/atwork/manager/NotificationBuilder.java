package com.selnotro.atwork.manager;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/** The app's notification builder: on the default channel. */
public class NotificationBuilder extends NotificationCompat.Builder {

    public NotificationBuilder(Context context) {
        super(context, BasicNotificationManager.DEFAULT_CHANNEL_ID);
    }
}
