package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * The QQ SDK's answer to a login or share, sent to the light app beside the code.
 */
class QQResponse(result: JSONObject?) : CordovaBasicResponse() {
    @SerializedName("result")
    val result = result?.let { JsonParser.parseString(it.toString()) }
}
