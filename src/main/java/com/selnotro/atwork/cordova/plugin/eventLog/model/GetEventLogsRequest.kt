/*
 * Parses event-log query arguments. An absent from or to bound reads back as -1, and the request
 * is legal only when type is non-empty.
 */
package com.selnotro.atwork.cordova.plugin.eventLog.model

import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName

class GetEventLogsRequest(@SerializedName("type") val type: String?,
                          @SerializedName("from") private val from: Long?,
                          @SerializedName("to") private val to: Long?) {

    fun getFrom(): Long {
        return from?: -1
    }

    fun getTo(): Long {
        return to?: -1
    }

    fun isLegal(): Boolean {
        return !StringUtils.isEmpty(type)
    }

}
