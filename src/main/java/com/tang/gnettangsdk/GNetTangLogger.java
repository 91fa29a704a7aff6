package com.tang.gnettangsdk;

import android.util.Log;

/**
 * Log of the Tang meeting SDK's Java side, under one tag.
 */
public class GNetTangLogger {
    private static final String TAG = "GNetTang";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
