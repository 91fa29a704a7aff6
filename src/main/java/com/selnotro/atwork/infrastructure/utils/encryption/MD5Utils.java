/*
 * Computes the MD5 digest of a string or of a file's contents and writes it as lower-case hex
 * through hex. The string form turns any failure into an IllegalStateException. The file form
 * reads the file in 8 KB blocks and answers "" when the file can't be read.
 */
package com.selnotro.atwork.infrastructure.utils.encryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Utils {

    /** the MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits */
    public static String encoderByMd5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null text throws inside the try, so it is rethrown as IllegalStateException.
            return hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** the MD5 of the file's bytes as hex, "" when it can't be read */
    public static String getFileMd5(File file) {
        // try-with-resources closes the stream whether the digest succeeds or fails.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Only the n bytes actually read are fed in, so a short last block does not add bytes
            // left over from the previous read.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Formatter treats a negative byte as unsigned, so -1 gives "ff"; 16 digest bytes give
            // 32 digits.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
