/*
 * Gson-serialized request body pairing a username with a language string for a dialog status
 * query.
 */
package com.selnotro.atwork.api.sdk.users.requestJson

import com.google.gson.annotations.SerializedName

data class QueryDialogStatusInfoRequest(
    @SerializedName("username") var username: String,

    @SerializedName("language")
    val language: String


)
