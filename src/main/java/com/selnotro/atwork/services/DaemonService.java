/*
 * Runs a sticky service that, on each start, releases any wakeful-broadcast wake lock, starts the
 * nested InnerService when KeepLiveSupport.supportHackNotification allows it, and starts
 * ImSocketService. onCreate stores the running instance in a static field so InnerService can pass
 * it, together with itself, to KeepLiveSupport.setForeground.
 */
package com.selnotro.atwork.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.ServiceCompat;
import com.selnotro.atwork.services.support.KeepLiveSupport;

public class DaemonService extends Service {

    /**
     * Set in onCreate and read by InnerService; InnerService is only started from onStartCommand,
     * which runs after onCreate, so it sees a non-null value.
     */
    private static DaemonService sDaemonService;

    public static class InnerService extends Service {


        @Override
        public void onCreate() {
            LogUtil.e("IM_SERVICE", "DaemonService -> InnerService onCreate");
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

            LogUtil.e("IM_SERVICE", "DaemonService -> InnerService onStartCommand");

            KeepLiveSupport.setForeground(sDaemonService, this);

            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public void onDestroy() {
            Log.i("IM_SERVICE", "DaemonService -> InnerService onDestroy");
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Override
    public void onCreate() {

        LogUtil.e("IM_SERVICE", "DaemonService -> onCreate");
        super.onCreate();

        sDaemonService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);

        LogUtil.e("IM_SERVICE", "DaemonService - > onStartCommand");


        // Under START_STICKY the system may restart the service with a null intent, so the
        // wake-lock release is only attempted for a real one.
        if(null != intent){
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }

        if(KeepLiveSupport.supportHackNotification()) {
            ServiceCompat.startServiceCompat(this, InnerService.class);
        }


        ServiceCompat.startServiceCompat(this, ImSocketService.class);


        // START_STICKY asks the system to recreate the service after it is killed, which in turn
        // runs the starts above again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.e("IM_SERVICE", "DaemonService -> onDestroy");


        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
