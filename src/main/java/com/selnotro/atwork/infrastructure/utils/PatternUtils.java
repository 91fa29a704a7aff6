/*
 * Checks typed text against fixed regular expressions. Every check answers false for null, and the
 * whole text must match, not just a part of it.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.util.regex.Pattern;

public class PatternUtils {

    /**
     * Eleven digits, the first 1 and the second 3 to 9: "15912345678" matches.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * An optional leading plus, then 3 to 20 digits, hyphens or spaces.
     */
    private static final Pattern PHONE_FOR_EDIT = Pattern.compile("^[+]?[0-9\\- ]{3,20}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** 6 to 20 characters holding letters and digits */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{6,20}$");
    private static final Pattern URL_LINK = Pattern.compile("^(https?|ftp)://[^\\s]+$", Pattern.CASE_INSENSITIVE);

    public static boolean isMobile(String text) {
        return null != text && MOBILE.matcher(text).matches();
    }

    public static boolean isPhoneForEdit(String text) {
        return null != text && PHONE_FOR_EDIT.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return null != text && EMAIL.matcher(text).matches();
    }

    public static boolean isPassWord(String text) {
        return null != text && PASSWORD.matcher(text).matches();
    }

    public static boolean isUrlLink(String text) {
        // The text is trimmed first, so surrounding whitespace does not make a link fail.
        return null != text && URL_LINK.matcher(text.trim()).matches();
    }
}
