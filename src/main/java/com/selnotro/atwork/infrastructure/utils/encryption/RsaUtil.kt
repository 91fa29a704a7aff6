/*
 * Generates RSA key pairs and rebuilds RSA keys from encoded bytes or decimal modulus/exponent
 * strings, then encrypts or decrypts single PKCS#1-padded blocks with whichever Key is passed. The
 * cipher functions and key generation return null on the errors they catch, while the key getters
 * let exceptions propagate.
 */
package com.selnotro.atwork.infrastructure.utils.encryption

import java.math.BigInteger
import java.security.Key
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPrivateKeySpec
import java.security.spec.RSAPublicKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class RsaUtil {
}

/**
 * Algorithm name for key generation and every KeyFactory lookup.
 */
const val RSA = "RSA"


/**
 * 生成RSA密钥对
 */
fun generateRSAKeyPair(): KeyPair? {
    // Defaults to a 2048-bit modulus; callers needing another size pass it explicitly.
    return generateRSAKeyPair(2048)
}

/**
 * keyLength is in bits, and only a missing RSA provider becomes null.
 */
fun generateRSAKeyPair(keyLength: Int): KeyPair? {
    try {
        val keyPairGenerator = KeyPairGenerator.getInstance(RSA)
        keyPairGenerator.initialize(keyLength)
        return keyPairGenerator.genKeyPair()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }

    return null
}

/**
 * RSA公钥加密
 */
fun rsaEncrypt(data: ByteArray, key: Key): ByteArray? {
    try {
        // Encrypts one block only: data may be at most the key size in bytes minus 11, e.g. 245
        // bytes for a 2048-bit key, and longer input makes doFinal fail and returns null.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher.doFinal(data)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

/**
 * RSA私钥解密
 */
fun rsaDecrypt(encryptedData: ByteArray, key: Key): ByteArray? {
    // A wrong key or corrupted ciphertext returns null without logging.
    try {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        return cipher.doFinal(encryptedData)
    } catch (e: Exception) {
        return null
    }

}

/**
 * 得到公钥
 *
 * @param keyBytes 密钥字节数组
 * @return 密钥对象
 */
fun getPublicKey(keyBytes: ByteArray): PublicKey {
    // Expects DER X.509 SubjectPublicKeyInfo bytes, as PublicKey.getEncoded produces.
    val x509EncodedKeySpec = X509EncodedKeySpec(keyBytes)
    val keyFactory = KeyFactory.getInstance(RSA)
    return keyFactory.generatePublic(x509EncodedKeySpec)
}

/**
 * 得到密钥
 *
 * @param keyBytes 密钥字节数组
 * @return 密钥对象
 */
fun getPrivateKey(keyBytes: ByteArray): PrivateKey {
    // Expects DER PKCS#8 bytes, as PrivateKey.getEncoded produces.
    val pkcS8EncodedKeySpec = PKCS8EncodedKeySpec(keyBytes)
    val keyFactory = KeyFactory.getInstance(RSA)
    return keyFactory.generatePrivate(pkcS8EncodedKeySpec)
}

/**
 * 得到公钥
 *
 * @param modulus        公钥系数
 * @param publicExponent 公钥指数
 * @return 密钥对象
 */
fun getPublicKey(modulus: String, publicExponent: String): PublicKey {
    // Both strings are parsed as base-10 numbers, and non-numeric text throws
    // NumberFormatException.
    val bigIntModulus = BigInteger(modulus)
    val bigIntPrivateExponent = BigInteger(publicExponent)
    val rsaPublicKeySpec = RSAPublicKeySpec(bigIntModulus, bigIntPrivateExponent)
    val keyFactory = KeyFactory.getInstance(RSA)
    return keyFactory.generatePublic(rsaPublicKeySpec)
}

/**
 * 得到私钥
 *
 * @param modulus         公钥系数
 * @param privateExponent 私钥指数
 * @return 密钥对象
 */
fun getPrivateKey(modulus: String, privateExponent: String): PrivateKey {
    // Builds the key from modulus and exponent only, without CRT parameters.
    val bigIntModulus = BigInteger(modulus)
    val bigIntPrivateExponent = BigInteger(privateExponent)
    val rsaPrivateKeySpec = RSAPrivateKeySpec(bigIntModulus, bigIntPrivateExponent)
    val keyFactory = KeyFactory.getInstance(RSA)
    return keyFactory.generatePrivate(rsaPrivateKeySpec)
}
