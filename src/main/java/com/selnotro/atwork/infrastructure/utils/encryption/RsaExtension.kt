package com.selnotro.atwork.infrastructure.utils.encryption

import java.security.Key
import java.security.PublicKey

/** RSA of RsaUtil as extensions of the bytes: encrypt, decrypt (null when the key does not fit) and the X.509 public key they encode. */
fun ByteArray.rsaEncrypt(key: Key): ByteArray? = rsaEncrypt(this, key)

fun ByteArray.rsaDecrypt(key: Key): ByteArray? = rsaDecrypt(this, key)

fun ByteArray.getPublicKey(): PublicKey = getPublicKey(this)
