/*
 * Computes SHA-1 and HMAC-SHA1 over the UTF-8 bytes of strings, with hex variants that pass the
 * 20-byte result to toHexString.
 */
package com.selnotro.atwork.infrastructure.utils.encryption

import com.selnotro.atwork.infrastructure.utils.extension.toHexString

fun sha1(str: String): ByteArray {
    return doEncrypt("SHA-1", str.toByteArray())
}

fun sha1Hex(str: String): String {
    return sha1(str).toHexString()
}

fun hmacSha1Hex(key: String, str: String): String {
    return hmacSha1(key, str).toHexString()
}

fun hmacSha1(key: String, str: String): ByteArray {
    return doEncrypt("HmacSHA1", key.toByteArray(), str.toByteArray())
}
