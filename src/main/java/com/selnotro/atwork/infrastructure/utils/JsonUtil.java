/*
 * Converts objects to and from JSON through two shared Gson instances, one writing every field and
 * one writing only @Expose fields. Parsing always uses the full instance and turns empty text or
 * any parse failure into null.
 */
package com.selnotro.atwork.infrastructure.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class JsonUtil {

    private static final Gson sGson = new Gson();

    private static final Gson sGsonExpose = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    /** only the fields marked @Expose */
    public static String toJsonExpose(Object object) {
        return sGsonExpose.toJson(object);
    }

    public static <T> String toJsonList(List<T> list) {
        return sGson.toJson(list);
    }

    /** null when the text is empty or not JSON of that class */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (null == json || json.isEmpty()) {
            return null;
        }
        try {
            // A malformed text or a mismatched shape throws inside Gson; the catch logs it and
            // returns null, so callers must check for null.
            return sGson.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e("JsonUtil", "fromJson failed: " + e);
            return null;
        }
    }
}
