/*
 * Deprecated AES helper using ECB mode with PKCS5 padding, keyed by a string. The string methods
 * wrap the byte methods with Base64: encrypt(String, String) encrypts the string's bytes and
 * Base64-encodes the result, and decrypt(String, String) Base64-decodes before decrypting. The
 * byte methods return null on any failure, and the string methods turn that into an empty string.
 */
package com.selnotro.atwork.infrastructure.utils.encryption;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

@Deprecated
public class AES128ECBUtil_V0 {


    /**
     * The key string's default-charset bytes become the AES key, so they must number 16, 24 or 32.
     */
    public static Cipher getCipher(String key, int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, secretKeySpec);
        return cipher;
    }

    public static byte[] encrypt(byte[] content, String pwd) {
        byte[] result = null;
        try {
            Cipher cipher = getCipher(pwd, Cipher.ENCRYPT_MODE);
            result = cipher.doFinal(content);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 加密，返回Base64编码
     *
     * @param content 待加码的字符串, utf-8编码
     * @param pwd     秘钥
     * @return Base64编码String
     */
    public static String encrypt(String content, String pwd) {
        byte[] result = encrypt(content.getBytes(), pwd);
        // Null from a failed encryption becomes an empty string rather than encoded text.
        return result != null ? Base64Util.encode(result) : "";
    }


    public static byte[] decrypt(byte[] baseContentBytes, String pwd) {
        byte[] result = null;

        try {

            Cipher cipher = getCipher(pwd, Cipher.DECRYPT_MODE);
            result = cipher.doFinal(baseContentBytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 解码转换成String
     *
     * @param baseContent base64 String
     */
    public static String decrypt(String baseContent, String pwd) {

        // Invalid Base64 decodes to an empty array, which is still passed to the cipher. A null
        // result gives an empty string.
        byte[] result = decrypt(Base64Util.decode(baseContent), pwd);
        return result != null ? new String(result) : "";
    }


}
