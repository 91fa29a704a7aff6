package com.selnotro.atwork.api.sdk.faceBio.responseModel

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** Answer of the face-detection token asked for a username before login (no access token). */
class FaceBioTokenResult : BasicResponseJSON() {

    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("token")
        var token: String = ""
    }
}
