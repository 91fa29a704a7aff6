package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * Which customer's build this is, by the profile of the BeeWorks configuration (AtworkConfig.PROFILE):
 * "rfchina", "rfchina-test", "hcbm", "hcbm-*", "ymtc", "ruyuan"; any other profile is the plain product.
 */
public class CustomerHelper {

    private static String profile() {
        return null == AtworkConfig.PROFILE ? "" : AtworkConfig.PROFILE;
    }

    public static boolean isRfchina(Context context) {
        return profile().startsWith("rfchina");
    }

    public static boolean isRfChinaTest(Context context) {
        return "rfchina-test".equals(profile());
    }

    public static boolean isRfChinaRelease(Context context) {
        return "rfchina".equals(profile());
    }

    /** the hcbm builds, their test builds included */
    public static boolean isHcbm(Context context) {
        return profile().startsWith("hcbm");
    }

    /** the hcbm release build only */
    public static boolean isRealHcbm(Context context) {
        return "hcbm".equals(profile());
    }

    public static boolean isYmtc(Context context) {
        return profile().startsWith("ymtc");
    }

    public static boolean isRuYuan(Context context) {
        return profile().startsWith("ruyuan");
    }
}
