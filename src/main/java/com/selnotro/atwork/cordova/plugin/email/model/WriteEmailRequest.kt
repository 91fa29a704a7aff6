/*
 * Maps the JSON "emails" and "content" fields and accepts the request only when every
 * comma-separated address passes the email check.
 */
package com.selnotro.atwork.cordova.plugin.email.model

import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.google.gson.annotations.SerializedName

class WriteEmailRequest(
    @SerializedName("emails")
    var address: String? = null,

    @SerializedName("content")
    var content: String? = null
) {

    val addressList: List<String>?
        get() = address?.split(",")

    fun isLegal(): Boolean {
        addressList?.forEach {
            if(!PatternUtils.isEmail(it)) return false
        }

        // A null address skips the loop, so it must be rejected here. Split entries are not
        // trimmed.
        return addressList != null
    }
}
