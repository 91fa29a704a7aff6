package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

/**
 * The plain answer a plugin sends to the light app: a code (0 is success) and a message.
 */
open class CordovaBasicResponse @JvmOverloads constructor(
        @SerializedName("code")
        var code: Int = 0,
        @SerializedName("message")
        var message: String? = null
)
