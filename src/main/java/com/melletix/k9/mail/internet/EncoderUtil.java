package com.melletix.k9.mail.internet;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Writes header text as an RFC 2047 encoded word. */
public class EncoderUtil {

    /** Encodes text in base64 under the given charset, UTF-8 when none is given. */
    public static String encodeEncodedWord(String text, Charset charset) {
        if (charset == null) {
            charset = StandardCharsets.UTF_8;
        }
        String encoded = Base64.encodeToString(text.getBytes(charset), Base64.NO_WRAP);
        return "=?" + charset.name() + "?B?" + encoded + "?=";
    }
}
