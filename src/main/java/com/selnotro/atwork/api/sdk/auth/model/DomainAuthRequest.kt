/*
 * Body that domainAuthSync POSTs, serialized by Gson under the snake_case names. Device id and
 * algorithm default to AtworkConfig.DEVICE_ID and "HMAC-SHA1", while the caller supplies the key,
 * timestamp, nonce and signature.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.google.gson.annotations.SerializedName

data class DomainAuthRequest(
        @SerializedName("device_id")
        val deviceId: String = AtworkConfig.DEVICE_ID,
        @SerializedName("access_key")
        val accessKey: String,
        @SerializedName("timestamp")
        val timestamp: Long,
        @SerializedName("nonce")
        val nonce: String,
        @SerializedName("signature")
        val signature: String,
        @SerializedName("signature_algo")
        val signatureAlgo:String = "HMAC-SHA1"
)
