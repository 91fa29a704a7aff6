package com.selnotro.atwork.api.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.selnotro.atwork.infrastructure.utils.LogUtil;

/**
 * Parses the JSON of the server's answers and of Cordova plugins' arguments; a body that does not
 * parse gives null.
 */
public class NetGsonHelper {

    private static final Gson sGson = new GsonBuilder().create();

    public static <T> T fromNetJson(String json, Class<T> clazz) {
        return parse(json, clazz, true);
    }

    /** logError false: a body that does not parse gives null silently */
    public static <T> T fromNetJson(String json, boolean logError, Class<T> clazz) {
        return parse(json, clazz, logError);
    }

    /** Cordova passes its arguments as a JSON array: the first element holds the request */
    public static <T> T fromCordovaJson(String json, Class<T> clazz) {
        if (null == json) {
            return null;
        }
        String text = json.trim();
        if (text.startsWith("[")) {
            try {
                org.json.JSONArray array = new org.json.JSONArray(text);
                if (0 == array.length()) {
                    return null;
                }
                text = array.get(0).toString();
            } catch (org.json.JSONException e) {
                return null;
            }
        }
        return parse(text, clazz, true);
    }

    private static <T> T parse(String json, Class<T> clazz, boolean logError) {
        if (null == json || json.isEmpty()) {
            return null;
        }
        try {
            return sGson.fromJson(json, clazz);
        } catch (Exception e) {
            if (logError) {
                LogUtil.e("json parse failed: " + e);
            }
            return null;
        }
    }
}
