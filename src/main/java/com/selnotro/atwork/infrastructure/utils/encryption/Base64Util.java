package com.selnotro.atwork.infrastructure.utils.encryption;

import java.util.Base64;

public class Base64Util {


    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static int[] toInt = new int[128];

    static {
        for (int i = 0; i < ALPHABET.length; i++) {
            toInt[ALPHABET[i]] = i;
        }
    }

    /**
     * Translates the specified byte array into Base64 string.
     *
     * @param buf the byte array (not null)
     * @return the translated Base64 string (not null)
     */
    public static String encode(byte[] buf) {
        try {

            return Base64.getEncoder().encodeToString(buf);

        } catch (Exception e) {
            return "";
        }

    }

    /**
     * 解码字符串 (utf-8)
     *
     * @param base64Str base64 String
     * @return utf8 String
     */
    public static String decode2Str(String base64Str) {
        byte[] decode = Base64Util.decode(base64Str);
        return new String(decode); //  utf-8
    }


    /**
     * Translates the specified Base64 string (RFC 4648) into a byte array.
     */
    public static byte[] decode(String s) {

        try {

            return Base64.getDecoder().decode(s);

        } catch (Exception e) {
            return new byte[]{};
        }

    }
}
