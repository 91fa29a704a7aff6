/*
 * Login-init reply. When built through its constructor, result starts with an empty secret and an
 * expireTime of -1.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class LoginInitResp : BasicResponseJSON() {

    @SerializedName("result")
    var result = Result()

    inner class Result {
        @SerializedName("secret")
        var secret = ""

        @SerializedName("expire_time")
        var expireTime = -1L
    }
}
