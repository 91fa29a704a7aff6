/*
 * Gson-mapped dialog button made of display text, an action string and its URL.
 */
package com.selnotro.atwork.api.sdk.users.responseJson

import com.google.gson.annotations.SerializedName

data class QueryDialogStatusInfoButton(
    @SerializedName("text") val text: String?,

    @SerializedName("action")
    val action: String,

    @SerializedName("actionUrl")
    val actionUrl: String

)
