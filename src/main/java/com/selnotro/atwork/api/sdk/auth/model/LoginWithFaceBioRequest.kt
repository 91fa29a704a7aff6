/*
 * Face login request. Each instance sets grantType to "face_id" when built, keeps the biz_token in
 * additionalFaceId, and has saveToken on by default.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

/**
 *
 * 使用"Face ID/biz_token"登陆用户请求类
 *
 * GrantType:"face_id", "additionalFaceId{}"用于存储Face Id使用的"biz_token"
 * */
class LoginWithFaceBioRequest : LoginTokenJSON() {

    init {
        grantType = "face_id"
    }

    var saveToken = true

    var additionalFaceId = AdditionalFaceId()

    inner class AdditionalFaceId {
        @SerializedName("biz_token")
        var bizToken = ""
    }
}
