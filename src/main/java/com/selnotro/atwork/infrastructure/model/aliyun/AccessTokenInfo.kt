package com.selnotro.atwork.infrastructure.model.aliyun

/** An Aliyun speech access token and when it expires (seconds since 1970). */
data class AccessTokenInfo(val accessToken: String?, val expireTime: Long)
