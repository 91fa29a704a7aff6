/*
 * Holds a settings block read through Gson, where each mutable property takes its value from the
 * JSON key named in its @SerializedName annotation.
 */
package com.selnotro.atwork.infrastructure.beeworks

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and keys missing from
 * the JSON leave false or an empty string; externalPort is kept as text, not a number.
 */
class BeeWorksYmtcCisco(
    @SerializedName("enable")
    var enable: Boolean = false,

    @SerializedName("internalFQDN")
    var internalFQDN: String = "",

    @SerializedName("externalFQDN")
    var externalFQDN: String = "",

    @SerializedName("externalPort")
    var externalPort: String = "",

    @SerializedName("discussionMeetingApi")
    var discussionMeetingApi: String = "",

    @SerializedName("discussionMeetingUsername")
    var discussionMeetingUsername: String = "",

    @SerializedName("discussionMeetingPassword")
    var discussionMeetingPassword: String = "",

    @SerializedName("discussionMeetingModelId")
    var discussionMeetingModelId: String = "",

    @SerializedName("historyUrl")
    var historyUrl: String = "",

    @SerializedName("contactUrl")
    var contactUrl: String = "",

    @SerializedName("membersUrl")
    var membersUrl: String = ""
)
