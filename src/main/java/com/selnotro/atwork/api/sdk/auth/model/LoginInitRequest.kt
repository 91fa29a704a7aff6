package com.selnotro.atwork.api.sdk.auth.model

import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.google.gson.annotations.SerializedName

/**
 * 获取公钥接口请求
 **/
data class LoginInitRequest(
        @SerializedName("domain_id")
        val domainId: String = AtworkConfig.DOMAIN_ID,
        @SerializedName("device_id")
        val deviceId: String = AtworkConfig.getDeviceId()
)
