package com.selnotro.atwork.infrastructure.utils.rom;

import android.os.Build;

import java.util.Locale;

/** The phone maker's system (ROM), which names the push channel the server should use for this device. */
public class RomUtil {

    /** "huawei", "xiaomi", "oppo", "vivo", "meizu", or "android" for any other maker. */
    public static final String romChannel = channelOf(Build.MANUFACTURER);

    static String channelOf(String manufacturer) {
        String maker = null == manufacturer ? "" : manufacturer.toLowerCase(Locale.ROOT);
        if (maker.contains("huawei") || maker.contains("honor")) {
            return "huawei";
        }
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return "xiaomi";
        }
        if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            return "oppo";
        }
        if (maker.contains("vivo")) {
            return "vivo";
        }
        if (maker.contains("meizu")) {
            return "meizu";
        }
        return "android";
    }
}
