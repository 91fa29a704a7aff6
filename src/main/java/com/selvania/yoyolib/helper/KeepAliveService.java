/*
 * Service that, on each start, schedules a repeating wakeup alarm broadcasting to
 * KeepAliveReceiver every ten minutes, and cancels that alarm when the service is destroyed. It
 * allows no binding.
 */
package com.selvania.yoyolib.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

public class KeepAliveService extends Service {
    private PendingIntent alarmIntent;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        Log.d("KeepAliveService", "onCreate()");
        super.onCreate();
    }
    @Override
    public synchronized void onDestroy() {
        Log.d("KeepAliveService", "onDestroy()");
        if(alarmIntent!=null) {
            AlarmManager am = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
            am.cancel(alarmIntent);
        }
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent i = new Intent(this, KeepAliveReceiver.class);
        // FLAG_CANCEL_CURRENT cancels any pending intent left from an earlier start and creates a
        // fresh one; the field keeps it so onDestroy can cancel the latest alarm.
        alarmIntent = PendingIntent.getBroadcast(this, 0,i, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
        // Ten minutes in milliseconds: 1000 * 60 * 10 = 600000. The first alarm fires one interval
        // after now, on the elapsed-realtime clock that keeps counting while the device sleeps.
        long interval=1000*60*10;
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+interval, interval, alarmIntent);
        return super.onStartCommand(intent, flags, startId);
    }
}
