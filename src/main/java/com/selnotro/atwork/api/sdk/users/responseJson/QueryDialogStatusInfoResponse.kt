/*
 * Top-level Gson-mapped dialog status response whose check fails on a false success flag or on
 * nested data without a body type.
 */
package com.selnotro.atwork.api.sdk.users.responseJson

import com.google.gson.annotations.SerializedName

data class QueryDialogStatusInfoResponse(


    @SerializedName("data")
    val resultData: QueryDialogStatusInfoDataData?

) {

    /**
     * 结果标记为失败，或对话数据不合法时返回 false
     */
    fun isLegal(): Boolean {
        if (resultData != null && resultData.success == false) {
            return false
        }

        // A missing wrapper or missing dialog data passes, so {"data":null} yields true.
        if (resultData != null && resultData.infoData != null && resultData.infoData.isLegal() == false) {
            return false
        }

        return true
    }
}
