/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding. The key is given either as raw
 * bytes or as a string whose bytes are used directly. The overloads fail differently: the
 * byte-array-key methods return an empty array, while decrypt(byte[], String) returns null, which
 * the string-returning methods turn into an empty string. decryptBase expects Base64 text and
 * decodes it through Base64Util before decrypting.
 */
package com.selnotro.atwork.infrastructure.utils.encryption;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AES128ECBUtil {


    private static SecretKeySpec getAESKey(byte[] key) {

        return new SecretKeySpec(key, "AES");
    }

    /**
     * The string's default-charset bytes are the key, so they must number 16, 24 or 32, or init
     * throws InvalidKeyException.
     */
    public static Cipher getCipher(String key, int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, secretKeySpec);
        return cipher;
    }

    public static Cipher getCipher(byte[] keyBytes, int encryptMode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {


        SecretKeySpec secretKeySpec = getAESKey(keyBytes);

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(encryptMode, secretKeySpec);

        return cipher;
    }

    /**
     * The content comes first and the key second here, the reverse of the byte-array overload it
     * forwards to.
     */
    public static byte[] encrypt(String content, String pwd) {

        return encrypt(pwd.getBytes(), content.getBytes());
    }

    public static byte[] encrypt(byte[] pwdContent, byte[] content) {
        try {
            Cipher cipher = getCipher(pwdContent, Cipher.ENCRYPT_MODE);
            return cipher.doFinal(content);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new byte[]{};
    }


    public static byte[] decrypt(String content, String pwd) {

        return decrypt(pwd.getBytes(), content.getBytes());
    }

    public static byte[] decrypt(byte[] pwdContent, byte[] content) {

        try {

            Cipher cipher = getCipher(pwdContent, Cipher.DECRYPT_MODE);

            return cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new byte[]{};
    }





    /**
     * 解码转换成String
     *
     * @param baseContent base64 String
     */
    public static String decryptBase(String baseContent, String pwd) {

        // Because the key is a String, this call resolves to decrypt(byte[], String), the overload
        // that yields null on failure. Malformed Base64 becomes an empty array in
        // Base64Util.decode.
        byte[] result = decrypt(Base64Util.decode(baseContent), pwd);
        return result != null ? new String(result) : "";
    }


    public static byte[] decrypt(byte[] content, String pwd) {
        // Stays null if getCipher or doFinal throws, so callers get null rather than an empty
        // array.
        byte[] result = null;

        try {
            Cipher cipher = getCipher(pwd, Cipher.DECRYPT_MODE);
            result = cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decryptToStr(String content, String pwd) {

        // Unlike decryptBase, the content is not Base64-decoded. Its raw string bytes are taken as
        // the ciphertext and passed to the byte-array-key overload.
        byte[] result = decrypt(pwd.getBytes(), content.getBytes());
        return result != null ? new String(result) : "";
    }

}
