/*
 * Stand-in for com.a1anwang.okble.ChangeUtil of the OKBLE Bluetooth LE library (not on Maven
 * Central): the hex helpers the app calls.
 */
package com.a1anwang.okble;

import java.nio.charset.StandardCharsets;

public class ChangeUtil {

    /** "4142" -> bytes {0x41, 0x42}; null or an odd-length string gives an empty array. */
    public static byte[] hexToByte(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** "4142" -> "AB": the hex string's bytes read as text. */
    public static String toStringHex2(String hex) {
        return new String(hexToByte(hex), StandardCharsets.UTF_8);
    }
}
