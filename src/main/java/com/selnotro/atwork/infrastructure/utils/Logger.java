/*
 * Logs to logcat with no on/off switch. store also appends a timestamped line to a per-day file
 * inside the folder given to setLogFilePath; until that path is set, store only writes to logcat.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logcat output; store also appends the line to a daily file under the log folder
 * (setLogFilePath), which support can collect.
 */
public class Logger {

    private static String sLogFilePath;

    public static void setLogFilePath(String path) {
        sLogFilePath = path;
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * Synchronized so that concurrent store calls never interleave their appends to the same file.
     */
    public static synchronized void store(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        if (null == sLogFilePath) {
            return;
        }
        Date now = new Date();
        File dir = new File(sLogFilePath);
        // If the folder is missing and cannot be made, the line is dropped after logcat has
        // already received it.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // One Date supplies both the file name and the line's time, so a line's time always falls
        // on its file's day.
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(tag, "log store failed", e);
        }
    }
}
