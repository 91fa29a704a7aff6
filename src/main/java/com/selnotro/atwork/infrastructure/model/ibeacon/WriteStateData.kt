package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

/**
 * Outcome of a write to a beacon's characteristic: code 1 written, 0 not written.
 */
class WriteStateData {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String? = null
}
