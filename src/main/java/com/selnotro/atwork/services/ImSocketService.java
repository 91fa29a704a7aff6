package com.selnotro.atwork.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.ServiceCompat;
import com.selnotro.atwork.modules.bing.service.BingOfflineCompatibleSyncService;

/**
 * The service that holds the login user's im connection. It runs only while a user is logged in
 * (a start without one stops it again) and is started again by DaemonService and by checkConnection.
 */
public class ImSocketService extends Service {

    private static volatile boolean sRunning;

    public static boolean isRunning() {
        return sRunning;
    }

    /** Starts the service when a user is logged in and it is not running yet. */
    public static void checkConnection(Context context) {
        if (!sRunning && LoginUserInfo.getInstance().isLogin(context)) {
            ServiceCompat.startServiceCompat(context, ImSocketService.class);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!LoginUserInfo.getInstance().isLogin(this)) {
            LogUtil.e("IM_SERVICE", "ImSocketService -> no login user, stops");
            sRunning = false;
            stopSelf();
            return START_NOT_STICKY;
        }
        LogUtil.e("IM_SERVICE", "ImSocketService -> running for " + LoginUserInfo.getInstance().getLoginUserId(this));
        sRunning = true;
        // on the connection the bings that came while away are pulled (once, until the sync is done)
        BingOfflineCompatibleSyncService.getInstance().checkRoamingSync();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
