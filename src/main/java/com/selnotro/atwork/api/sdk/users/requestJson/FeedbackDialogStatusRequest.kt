/*
 * Gson-serialized request body carrying a username and the numeric id of a dialog.
 */
package com.selnotro.atwork.api.sdk.users.requestJson

import com.google.gson.annotations.SerializedName

data class FeedbackDialogStatusRequest(
    @SerializedName("username") var username: String,

    @SerializedName("dialogId")
    val dialogId: Int


)
