/*
 * Parses face-login arguments. The private raw type and error-handle fields are read through
 * getters: an empty type becomes "aliyun" and an absent flag becomes true.
 */
package com.selnotro.atwork.cordova.plugin.faceBio

import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName

class FaceLoginRequest(@SerializedName("username") var username: String,
                       @SerializedName("client_id") var clientId: String,
                       @SerializedName("name") var name: String,
                       @SerializedName("type") private var _type: String?,
                       @SerializedName("w6s_error_handle") private var _w6sErrorHandle: Boolean? = true) {

    val type: String?
        get() = if(StringUtils.isEmpty(_type)) "aliyun" else _type

    /**
     * Gson can leave this field null despite the constructor default, so the getter falls back to
     * true.
     */
    val w6sErrorHandle: Boolean
        get() = _w6sErrorHandle ?: true
}
