/*
 * Gson-mapped response whose optional result object holds two boolean flags read from uppercase
 * JSON keys.
 */
package com.selnotro.atwork.api.sdk.users.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class GetCustomizationsResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result : Result? = null

    class Result {
        /**
         * Both flags start as false, so a key missing from the JSON leaves its flag false.
         */
        @SerializedName("FAVORITES_WHITELIST")
        var isFavoriteWhiteList = false

        @SerializedName("CHAT_FILE_WHITELIST")
        var isInChatFileWhitelist = false
    }
}
