/*
 * Parsed reply to domainAuthSync. On top of BasicResponseJSON it carries, under "result", the
 * server's timestamp, nonce and signature, and it declares "HMAC-SHA1" as the default algorithm.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class DomainAuthResponse(
        @SerializedName("result")
        val result: DomainAuthResult
): BasicResponseJSON() {

    data class DomainAuthResult(
            @SerializedName("timestamp")
            val timestamp: Long,
            @SerializedName("nonce")
            val nonce: String,
            @SerializedName("signature")
            val signature: String,
            @SerializedName("signature_algo")
            val signatureAlgo: String = "HMAC-SHA1"
    )
}
