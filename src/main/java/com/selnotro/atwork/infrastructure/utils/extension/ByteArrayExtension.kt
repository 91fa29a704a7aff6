package com.selnotro.atwork.infrastructure.utils.extension

/** the bytes as lower-case hex digits, two a byte */
fun ByteArray.toHexString(): String = joinToString("") { String.format("%02x", it.toInt() and 0xff) }
