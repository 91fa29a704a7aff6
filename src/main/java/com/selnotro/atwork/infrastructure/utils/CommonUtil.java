package com.selnotro.atwork.infrastructure.utils;

import java.util.HashMap;
import java.util.Map;

public class CommonUtil {

    private static final Map<String, Long> sLastTriggerTimes = new HashMap<>();

    /** true when the last trigger was less than intervalMillis ago (a double tap to ignore) */
    public static boolean isFastTrigger(int intervalMillis) {
        return isFastTrigger("", intervalMillis);
    }

    /** the same, counted per tag */
    public static synchronized boolean isFastTrigger(String tag, int intervalMillis) {
        long now = System.currentTimeMillis();
        Long last = sLastTriggerTimes.get(tag);
        if (null != last && now - last < intervalMillis) {
            return true;
        }
        sLastTriggerTimes.put(tag, now);
        return false;
    }
}
