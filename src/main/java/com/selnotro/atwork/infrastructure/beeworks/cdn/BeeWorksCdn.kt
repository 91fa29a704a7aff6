/*
 * Holds CDN settings read by Gson, one immutable field per serialized key, each with a default
 * that stands when its key is absent.
 */
package com.selnotro.atwork.infrastructure.beeworks.cdn

import com.google.gson.annotations.SerializedName

class BeeWorksCdn (

    @SerializedName("enable")
    val enable: Boolean = false,

    @SerializedName("producer")
    val producer: String = "",


    @SerializedName("type")
    val type: String = "",

    //校验 产生媒体url 的 key
    @SerializedName("key")
    val key: String = "",

    //生产 媒体url prefix
    @SerializedName("mediaUrl")
    val mediaUrl: String = "",


    @SerializedName("expireDuration")
    val expireDuration: Long = 0
)
