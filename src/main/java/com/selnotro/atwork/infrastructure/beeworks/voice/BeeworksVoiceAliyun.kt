/*
 * Holds three credential strings read by Gson under keyId, keySecret and appKey, each defaulting
 * to empty.
 */
package com.selnotro.atwork.infrastructure.beeworks.voice

import com.google.gson.annotations.SerializedName

class BeeworksVoiceAliyun (

    @SerializedName("keyId")
    val keyId: String = "",

    @SerializedName("keySecret")
    val keySecret: String = "",

    @SerializedName("appKey")
    val appKey: String = ""
)
