package com.selnotro.atwork.infrastructure.utils;

/** Checks of typed text against the app's patterns (the patterns are PatternUtils'). */
public class RegSchemaHelper {

    /** an http(s) or ftp address */
    public static boolean isUrlLink(String text) {
        return PatternUtils.isUrlLink(text);
    }
}
