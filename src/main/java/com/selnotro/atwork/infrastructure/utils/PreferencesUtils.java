/*
 * Reads and writes single values in a named SharedPreferences file, and each call looks the file
 * up again through get. Writes go through apply, so later reads in the same process see them at
 * once while the disk write runs in the background.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in a named SharedPreferences file. */
public class PreferencesUtils {

    public static SharedPreferences get(Context context, String spName) {
        // The file is looked up through the application context, so any context of the app reaches
        // the same file; MODE_PRIVATE keeps it to this app.
        return context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String spName, String key, String defaultValue) {
        // defaultValue comes back only when the key is absent; a key stored with another type
        // makes SharedPreferences throw ClassCastException.
        return get(context, spName).getString(key, defaultValue);
    }

    public static void putString(Context context, String spName, String key, String value) {
        get(context, spName).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defaultValue) {
        return get(context, spName).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        get(context, spName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String spName, String key, int defaultValue) {
        return get(context, spName).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        get(context, spName).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String spName, String key, long defaultValue) {
        // A value written with putInt can't be read back here: the stored type must match the
        // getter.
        return get(context, spName).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        get(context, spName).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String spName, String key) {
        get(context, spName).edit().remove(key).apply();
    }

    /**
     * Only the keys of the file named spName are removed; other files are untouched.
     */
    public static void clear(Context context, String spName) {
        get(context, spName).edit().clear().apply();
    }
}
