/*
 * Gson-mapped dialog content with an id, body type, title, body and button list, all of them
 * nullable.
 */
package com.selnotro.atwork.api.sdk.users.responseJson

import com.google.gson.annotations.SerializedName

data class QueryDialogStatusInfoData(
    @SerializedName("dialogId")
    val dialogId: Int?,

    @SerializedName("bodyType")
    val bodyType: String?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("body")
    val body: String?,

    @SerializedName("buttons")
    val buttons: List<QueryDialogStatusInfoButton>?
) {
    /**
     * The dialog counts as usable whenever bodyType is present; title, body and buttons are not
     * checked.
     */
    fun isLegal(): Boolean {
        return bodyType != null
    }
}
