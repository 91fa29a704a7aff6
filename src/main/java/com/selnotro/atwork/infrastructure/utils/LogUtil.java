/*
 * Wraps android.util.Log behind one switch set by init: while it is off, each logging method
 * returns without output. The one-argument forms use the shared "atwork" tag, and msg goes through
 * String.valueOf so a null message prints as "null". jsonFormat ignores the switch.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/** Logcat output, on only in debug builds (init). */
public class LogUtil {

    private static final String TAG = "atwork";

    /**
     * Starts true, so output flows until init(false) is called.
     */
    private static boolean sEnabled = true;

    public static void init(boolean enabled) {
        sEnabled = enabled;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (sEnabled) {
            Log.e(tag, String.valueOf(msg), throwable);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** the JSON indented for reading; text that is not JSON is returned as it is */
    public static String jsonFormat(String json) {
        if (null == json) {
            return "";
        }
        try {
            String text = json.trim();
            // A leading "[" picks JSONArray and anything else JSONObject; toString(4) indents by
            // four spaces per level. Text that parses as neither reaches the catch.
            return text.startsWith("[") ? new JSONArray(text).toString(4) : new JSONObject(text).toString(4);
        } catch (Exception e) {
            return json;
        }
    }
}
