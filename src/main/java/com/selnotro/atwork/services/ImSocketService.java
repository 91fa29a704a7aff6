package com.selnotro.atwork.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.ServiceCompat;
import com.selnotro.atwork.manager.im.ImOfflineMessageManager;
import com.selnotro.atwork.modules.bing.service.BingOfflineCompatibleSyncService;

/**
 * The service that holds the login user's im connection. It runs only while a user is logged in
 * (a start without one stops it again) and is started again by DaemonService and by checkConnection.
 * The server has no push: the user's new messages are pulled at the start and at a short interval
 * while it runs (ImOfflineMessageManager).
 */
public class ImSocketService extends Service {

    private static volatile boolean sRunning;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mPullMessages = new Runnable() {
        @Override
        public void run() {
            if (!LoginUserInfo.getInstance().isLogin(ImSocketService.this)) {
                sRunning = false;
                stopSelf();
                return;
            }
            ImOfflineMessageManager.getInstance().pull(ImSocketService.this);
            mHandler.postDelayed(this, ImOfflineMessageManager.PULL_INTERVAL_MS);
        }
    };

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
        mHandler.removeCallbacks(mPullMessages);
        mPullMessages.run();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPullMessages);
        sRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
