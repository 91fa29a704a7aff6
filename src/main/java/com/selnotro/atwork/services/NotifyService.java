/*
 * Runs a sticky service that receives screen-off, screen-on and user-present broadcasts through
 * ScreenKeepAliveReceiver for as long as it exists. Each start releases any wakeful-broadcast wake
 * lock and, when KeepLiveSupport.supportHackNotification allows it, starts the nested
 * InnerService. InnerService hands the outer instance stored in sNotifyService, along with itself,
 * to KeepLiveSupport.setForeground.
 */
package com.selnotro.atwork.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.ServiceCompat;
import com.selnotro.atwork.services.receivers.ScreenKeepAliveReceiver;
import com.selnotro.atwork.services.support.KeepLiveSupport;

public class NotifyService extends Service {

    /**
     * Assigned in onCreate before any start command arrives, so InnerService, which is launched
     * only from onStartCommand, reads the running instance.
     */
    private static NotifyService sNotifyService;

    /**
     * A single receiver instance is kept so that onDestroy unregisters the same object that
     * onCreate registered.
     */
    private BroadcastReceiver mScreenFilterReceiver = new ScreenKeepAliveReceiver();;

    public static class InnerService extends Service {

        @Override
        public void onCreate() {
            LogUtil.e("IM_SERVICE", "notifyService -> InnerService onCreate");
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

            KeepLiveSupport.setForeground(sNotifyService, InnerService.this);

            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public void onDestroy() {
            LogUtil.e("IM_SERVICE", "notifyService -> InnerService onDestroy");
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("IM_SERVICE", "NotifyService -> onCreate");

        sNotifyService = this;

        // SCREEN_ON and SCREEN_OFF reach only receivers registered in code, so the receiver is
        // registered here and lives only while this service does.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        registerReceiver(mScreenFilterReceiver,intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);

        LogUtil.e("IM_SERVICE", "NotifyService -> onStartCommand");

        // A null intent comes in when START_STICKY makes the system restart the service, and the
        // wake-lock release is skipped then.
        if(null != intent){
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }

        if(KeepLiveSupport.supportHackNotification()) {
            // Starts this class's own InnerService.
            ServiceCompat.startServiceCompat(this, NotifyService.InnerService.class);
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.e("IM_SERVICE", "NotifyService -> onDestroy");

        // Pairs with the registerReceiver call in onCreate; skipping it leaves the receiver
        // registered after the service is gone.
        unregisterReceiver(mScreenFilterReceiver);

        super.onDestroy();
    }
}
