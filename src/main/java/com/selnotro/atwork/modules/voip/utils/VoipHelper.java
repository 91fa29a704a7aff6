package com.selnotro.atwork.modules.voip.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;

import org.json.JSONObject;

/**
 * Voip (audio and video calls of several people) as the rest of the program sees it: whether this
 * build offers it, and whether a call is going on now (the call screens tell it).
 */
public class VoipHelper {

    private static volatile boolean sHandlingVoipCall = false;

    private static volatile boolean sHandlingVideoVoipCall = false;

    /**
     * Voip is offered when the BeeWorks configuration enables it ("voip": {"enable": true}).
     */
    public static boolean isVoipEnable(Context context) {
        String json = BeeWorks.getBeeWorksJson();
        if (null == json) {
            return false;
        }
        try {
            JSONObject voip = new JSONObject(json).optJSONObject("config");
            voip = null == voip ? null : voip.optJSONObject("voip");
            return null != voip && voip.optBoolean("enable", false);
        } catch (Exception e) {
            return false;
        }
    }

    /** a call screen tells when its call starts (true) and ends (false) */
    public static void setHandlingVoipCall(boolean handling, boolean video) {
        sHandlingVoipCall = handling;
        sHandlingVideoVoipCall = handling && video;
    }

    public static boolean isHandlingVoipCall() {
        return sHandlingVoipCall;
    }

    public static boolean isHandingVideoVoipCall() {
        return sHandlingVideoVoipCall;
    }

    /** a call's length in seconds as the chat shows it: m:ss, or h:mm:ss from an hour on */
    public static String toCallDurationShow(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return 0 < h ? String.format(java.util.Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(java.util.Locale.ROOT, "%d:%02d", m, s);
    }
}
