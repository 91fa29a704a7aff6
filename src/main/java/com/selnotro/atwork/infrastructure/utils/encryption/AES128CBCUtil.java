/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, where one byte array
 * serves as both key and IV. Each encrypt or decrypt call builds a new Cipher through getCipher
 * and runs it in a single doFinal. On any exception it prints the stack trace and returns an empty
 * array instead of throwing.
 */
package com.selnotro.atwork.infrastructure.utils.encryption;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES128CBCUtil {



    private static SecretKeySpec getAESKey(byte[] content) {

        return new SecretKeySpec(content, "AES");
    }

    private static IvParameterSpec getAESIv(byte[] content) {

        return new IvParameterSpec(content);
    }

    /**
     * The same array supplies the key and the IV. The IV must match the 16-byte AES block, so any
     * other array length makes init throw.
     */
    public static Cipher getCipher(byte[] keyContentAndIv, int encryptMode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {

        SecretKeySpec secretKeySpec = getAESKey(keyContentAndIv);

        IvParameterSpec ivParameterSpec = getAESIv(keyContentAndIv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(encryptMode, secretKeySpec, ivParameterSpec);

        return cipher;
    }

    public static byte[] encrypt(String pwd, String content) {

        // Both strings are turned into bytes with the platform default charset.
        return encrypt(pwd.getBytes(), content.getBytes());
    }

    public static byte[] encrypt(byte[] keyContent, byte[] content) {
        try {
            Cipher cipher = getCipher(keyContent, Cipher.ENCRYPT_MODE);

            return cipher.doFinal(content);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new byte[]{};


    }


    /**
     * The ciphertext comes first and the key second, the reverse of the string encrypt overload.
     */
    public static byte[] decrypt(String str, String pwd) {

        return decrypt(pwd.getBytes(), str.getBytes());
    }

    public static byte[] decrypt(byte[] keyContent, byte[] content) {

        try {

            Cipher cipher = getCipher(keyContent, Cipher.DECRYPT_MODE);

            byte[] decryptByte = cipher.doFinal(content);
            return decryptByte;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new byte[]{};
    }

}
