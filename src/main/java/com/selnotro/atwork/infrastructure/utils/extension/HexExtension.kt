package com.selnotro.atwork.infrastructure.utils.extension

/** The bytes of a hex string ("0a1B" -> [0x0a, 0x1b]); an odd length or a non-hex digit throws IllegalArgumentException. */
fun hexToByteArray(hex: String): ByteArray {
    require(0 == hex.length % 2) { "odd length: ${hex.length}" }
    return ByteArray(hex.length / 2) { i ->
        val high = Character.digit(hex[2 * i], 16)
        val low = Character.digit(hex[2 * i + 1], 16)
        require(high >= 0 && low >= 0) { "not hex at ${2 * i}" }
        ((high shl 4) or low).toByte()
    }
}
