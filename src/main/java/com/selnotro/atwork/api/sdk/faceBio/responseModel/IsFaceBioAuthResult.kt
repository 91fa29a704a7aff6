package com.selnotro.atwork.api.sdk.faceBio.responseModel

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** Answer of "is face login on for this username", asked before anyone is logged in. */
class IsFaceBioAuthResult : BasicResponseJSON() {

    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("biological_auth_enabled")
        var enabled: Boolean = false
    }
}
