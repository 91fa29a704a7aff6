/*
 * Gson target for Cordova line arguments; checkLegal accepts it only when line is not empty.
 */
package com.selnotro.atwork.cordova.plugin.cisco.model

import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName

class BasicLineActionRequest {

    @SerializedName("line")
    var line: String? = ""


    fun checkLegal() : Boolean {
        return !StringUtils.isEmpty(line)
    }
}
