/*
 * Parsed reply to getDevicePublicKeySync. The key arrives in the JSON field "secret" but is
 * exposed as publicKey, and result itself may be null.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class GetDevicePublicKeyResponse(
        @SerializedName("result")
        val result: GetDevicePublicKeyResult?
) : BasicResponseJSON() {

    data class GetDevicePublicKeyResult(
            @SerializedName("secret")
            val publicKey: String
    )
}
