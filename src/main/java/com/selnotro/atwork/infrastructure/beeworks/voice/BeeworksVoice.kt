/*
 * Holds voice settings from Gson: an enabled flag that defaults to true, an sdk name string, and
 * one nullable config object per provider, which stays null when its key is absent.
 */
package com.selnotro.atwork.infrastructure.beeworks.voice

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksXunfei
import com.google.gson.annotations.SerializedName

class BeeworksVoice (

    @SerializedName("enabled")
    val enabled: Boolean = true,

    //微软，讯飞，阿里
    @SerializedName("sdk")
    val sdk: String = "", //xunfei, aliyun, microsoft


    @SerializedName("aliyun")
    val aliyunSdk: BeeworksVoiceAliyun? = null,


    @SerializedName("microsoft")
    val microsoftSdk: BeeworksMicrosoft? = null,


    @SerializedName("xunfei")
    val xunfeiSdk: BeeWorksXunfei? = null
)
