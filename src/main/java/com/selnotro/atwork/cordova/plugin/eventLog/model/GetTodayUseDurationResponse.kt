/*
 * Sends today's usage duration to JavaScript under "duration", with zero as the default.
 */
package com.selnotro.atwork.cordova.plugin.eventLog.model

import com.google.gson.annotations.SerializedName

class GetTodayUseDurationResponse(@SerializedName("duration") var duration: Long = 0)
