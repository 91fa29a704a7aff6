/*
 * Gson-mapped wrapper holding the optional dialog data and the success flag read from the
 * "successed" key.
 */
package com.selnotro.atwork.api.sdk.users.responseJson

import com.google.gson.annotations.SerializedName

data class QueryDialogStatusInfoDataData(
    @SerializedName("data")
    val infoData: QueryDialogStatusInfoData?,

    @SerializedName("successed")
    val success: Boolean
)
