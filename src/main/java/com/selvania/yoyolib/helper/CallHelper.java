/*
 * Starts the ringtone service and posts an ongoing, high-priority call notification that opens
 * InCallActivity when tapped. cancelIncomingCall undoes both, using the same notification id. On
 * Android 8 and later the channel is created before posting, because notifications there need a
 * channel.
 */
package com.selvania.yoyolib.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selvania.yoyolib.R;
import com.selvania.yoyolib.ui.InCallActivity;

/**
 * The incoming-call notification and ringtone.
 */
public class CallHelper {
    /**
     * The channel id used both when the channel is created and in the builder, so the two must
     * match.
     */
    static final String CHANNEL = "yoyo_incoming_call";
    /**
     * A fixed id, so cancel removes this notification and a second incoming call replaces the
     * first.
     */
    static final int NOTIFICATION_ID = 0x1c0;

    /** Rings and posts a notification that opens the in-call screen. */
    public static void showIncomingCall(Context context, String remote) {
        context.startService(new Intent(context, RingtoneBackgroundService.class));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset its importance, so this can
            // run on every call.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.yoyo_incoming_call), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent open = new Intent(context, InCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with UPDATE_CURRENT reuses one PendingIntent; Android 12 and later
        // require a mutability flag such as IMMUTABLE.
        PendingIntent pi = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.yoyo_ic_call)
                .setContentTitle(context.getString(R.string.yoyo_incoming_call))
                .setContentText(remote)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pi)
                .setOngoing(true)
                .build());
    }

    /** Stops the ringing and removes the notification; nothing happens without a context. */
    public static void cancelIncomingCall(Context context) {
        if (context == null) return;
        // Stopping a service that is not running has no effect, so this works even if ringing
        // never started.
        context.stopService(new Intent(context, RingtoneBackgroundService.class));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
