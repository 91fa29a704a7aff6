package com.selnotro.atwork.services.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.selnotro.atwork.services.DaemonService;
import com.selnotro.atwork.services.NotifyService;

/**
 * The service guard: a repeating alarm whose broadcast wakes the device and starts DaemonService and
 * NotifyService again (each releases the wake lock when it gets the start), so both come back after
 * the system killed them.
 */
public class AlarmMangerHelper {

    public static final long GUARD_INTERVAL_MILLIS = 5 * 60 * 1000L;
    public static final String ACTION_SERVICE_GUARD = "com.selnotro.atwork.action.SERVICE_GUARD";

    public static void initServiceGuardAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null == alarmManager) {
            return;
        }
        PendingIntent pendingIntent = getGuardIntent(context);
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + GUARD_INTERVAL_MILLIS, GUARD_INTERVAL_MILLIS, pendingIntent);
    }

    public static void cancelServiceGuardAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null != alarmManager) {
            alarmManager.cancel(getGuardIntent(context));
        }
    }

    static PendingIntent getGuardIntent(Context context) {
        Intent intent = new Intent(context, ServiceGuardReceiver.class).setAction(ACTION_SERVICE_GUARD);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Receives the guard alarm and starts the kept-alive services under a wake lock. */
    public static class ServiceGuardReceiver extends WakefulBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ACTION_SERVICE_GUARD.equals(intent.getAction())) {
                return;
            }
            try {
                startWakefulService(context, new Intent(context, DaemonService.class));
                startWakefulService(context, new Intent(context, NotifyService.class));
            } catch (IllegalStateException e) {
                // Android 8+ refuses background starts; the alarm tries again next time.
            }
        }
    }
}
