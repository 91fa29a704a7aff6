/*
 * JSON body for one install event in the client release log. Every field has a default, so a
 * no-argument instance is ready to serialize. It carries the time, event type, platform,
 * configured domain and profile, channel and app version.
 */
package com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.google.gson.annotations.SerializedName

class InstallLogRequestJson(
        @SerializedName("timestamp")
        var timestamp: Long = TimeUtil.getCurrentTimeInMillis(),
        @SerializedName("type")
        var type: String = "install",
        @SerializedName("platform")
        var platform: String = "android",
        @SerializedName("domain_id")
        var domainId: String = AtworkConfig.DOMAIN_ID,
        @SerializedName("profile")
        var profile: String = AtworkConfig.PROFILE,
        @SerializedName("channel")
        var channel: String = "default",
        @SerializedName("version")
        var version: String = AppUtil.getVersionName(BaseApplicationLike.baseApplication)
)
