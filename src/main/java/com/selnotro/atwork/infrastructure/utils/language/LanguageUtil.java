package com.selnotro.atwork.infrastructure.utils.language;

import android.content.Context;

import java.util.Locale;

/** The language the app shows: simplified Chinese, traditional Chinese or English. */
public class LanguageUtil {

    private static Locale locale(Context context) {
        return null == context ? Locale.getDefault() : context.getResources().getConfiguration().locale;
    }

    public static boolean isZhLocal(Context context) {
        return "zh".equals(locale(context).getLanguage());
    }

    /** 0: simplified Chinese, 1: traditional Chinese, 2: English */
    public static int getLanguageSupport(Context context) {
        Locale locale = locale(context);
        if (!"zh".equals(locale.getLanguage())) {
            return 2;
        }
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equals(locale.getScript()) ? 1 : 0;
    }

    /** the tag the server and web pages take: "zh-cn", "zh-tw" or "en" */
    public static String getWorkplusLocaleTag(Context context) {
        switch (getLanguageSupport(context)) {
            case 0:
                return "zh-cn";
            case 1:
                return "zh-tw";
            default:
                return "en";
        }
    }
}
