/*
 * Computes raw hash bytes by JCA algorithm name: with a key the first overload runs a Mac over the
 * data, without one the second runs a MessageDigest.
 */
package com.selnotro.atwork.infrastructure.utils.encryption

import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

fun doEncrypt(algorithm: String, keyByteArray: ByteArray, strByteArray: ByteArray): ByteArray {
    return Mac.getInstance(algorithm).run {
        val secretKey = SecretKeySpec(keyByteArray, algorithm)
        init(secretKey)
        doFinal(strByteArray)
    }
}

fun doEncrypt(algorithm: String, strByteArray: ByteArray): ByteArray {
    return MessageDigest.getInstance(algorithm).digest(strByteArray)
}
