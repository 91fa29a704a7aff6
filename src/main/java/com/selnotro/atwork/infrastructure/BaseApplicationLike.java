package com.selnotro.atwork.infrastructure;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.manager.DomainSettingsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's shared application state: the Application that is running, set by the Application
 * class at its start, and the main thread that runOnMainThread posts to.
 */
public class BaseApplicationLike {

    public static Application baseApplication;

    public static boolean sIsDebug = false;

    /** the domain settings fetched last (the wallet's asset settings among them) */
    public static final DomainSettingsHelper sDomainSettings = DomainSettingsHelper.getInstance();

    /** true while the main screen is in front (MainActivity sets it on resume and clears it on pause) */
    public static boolean sIsHomeStatus = false;

    /** url rules of the ymtc customer: old prefix to new prefix (YmtcManager fills them) */
    public static Map<String, String> sYmtcMapping;

    public static List<String> sYmtcMappingList;

    public static List<HashMap<String, String>> sSharepointMapping;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
