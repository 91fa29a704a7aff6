/*
 * Response whose "result" array maps to ApkVerifyInfo entries and stays an empty list when the
 * field is absent.
 */
package com.selnotro.atwork.api.sdk.secure.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class ApkVerifyInfoResponse : BasicResponseJSON() {

    @SerializedName("result")
    var infoList: List<ApkVerifyInfo> = emptyList()

}
