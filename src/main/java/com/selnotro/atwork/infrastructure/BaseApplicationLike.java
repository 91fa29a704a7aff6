package com.selnotro.atwork.infrastructure;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * The program's shared application state: the Application that is running, set by the Application
 * class at its start, and the main thread that runOnMainThread posts to.
 */
public class BaseApplicationLike {

    public static Application baseApplication;

    public static boolean sIsDebug = false;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
