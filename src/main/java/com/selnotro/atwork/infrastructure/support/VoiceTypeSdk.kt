/*
 * Lists the selectable speech engines plus UNKNOWN, VoiceConfig's default engine value.
 */
package com.selnotro.atwork.infrastructure.support

enum class VoiceTypeSdk{

    ALIYUN,
    XUNFEI,
    MICROSOFT,
    UNKNOWN
}
