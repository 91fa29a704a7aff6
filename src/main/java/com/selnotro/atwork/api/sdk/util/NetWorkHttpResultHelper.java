package com.selnotro.atwork.api.sdk.util;

import org.json.JSONObject;

/**
 * Reads the envelope fields of a server body: "status", "message" and the text of "result".
 */
public class NetWorkHttpResultHelper {

    /** the body's status, -1 when the body has none */
    public static int getResultStatus(String result) {
        JSONObject json = toJson(result);
        return null == json ? -1 : json.optInt("status", -1);
    }

    public static String getResultMessage(String result) {
        JSONObject json = toJson(result);
        return null == json ? null : json.optString("message", null);
    }

    /** the "result" member as JSON text, null when absent */
    public static String getResultText(String result) {
        JSONObject json = toJson(result);
        if (null == json || json.isNull("result")) {
            return null;
        }
        return json.opt("result").toString();
    }

    private static JSONObject toJson(String result) {
        if (null == result) {
            return null;
        }
        try {
            return new JSONObject(result);
        } catch (Exception e) {
            return null;
        }
    }
}
