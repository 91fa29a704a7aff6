/*
 * Holds Cisco meeting settings: server domains and port, meeting API login and model id, and
 * history, contact and member URLs. The constructor defaults give a disabled config with empty
 * strings. parse() copies every field from the BeeWorks beeWorksYmtcCisco section when that
 * section exists. The @SerializedName names let Gson map JSON keys onto these properties.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so instances can also be built with no arguments.
 */
class YmtcCiscoConfig(
        // enable cisco
        @SerializedName("enable")
        var isEnable: Boolean = false,

        // internal server domain
        @SerializedName("internalFQDN")
        var internalFQDN: String = "",

        // external server domain
        @SerializedName("externalFQDN")
        var externalFQDN: String = "",

        // server external port
        @SerializedName("externalPort")
        var externalPort: String = "",

        // meeting api
        @SerializedName("discussionMeetingApi")
        var discussionMeetingApi: String = "",

        // meeting username
        @SerializedName("discussionMeetingUsername")
        var discussionMeetingUsername: String = "",

        // meeting pw
        @SerializedName("discussionMeetingPassword")
        var discussionMeetingPassword: String = "",

        // meeting model id
        @SerializedName("discussionMeetingModelId")
        var discussionMeetingModelId: String = "",

        // history url
        @SerializedName("historyUrl")
        var historyUrl: String = "",

        // get contact info
        @SerializedName("contactUrl")
        var contactUrl: String = "",

        // get meeting room members
        @SerializedName("membersUrl")
        var membersUrl: String = ""
) : BaseConfig() {

    override fun parse() {

        val config = BeeWorks.getInstance().config.beeWorksYmtcCisco
        // If the section is null, nothing is assigned and the current values stay, whether
        // defaults or earlier ones. The qualifier is needed because, inside run, the section's
        // same-named properties shadow this class's.
        config?.run {
            this@YmtcCiscoConfig.isEnable = this.enable
            this@YmtcCiscoConfig.internalFQDN = this.internalFQDN
            this@YmtcCiscoConfig.externalFQDN = this.externalFQDN
            this@YmtcCiscoConfig.externalPort = this.externalPort

            this@YmtcCiscoConfig.discussionMeetingApi = this.discussionMeetingApi
            this@YmtcCiscoConfig.discussionMeetingUsername = this.discussionMeetingUsername
            this@YmtcCiscoConfig.discussionMeetingPassword = this.discussionMeetingPassword
            this@YmtcCiscoConfig.discussionMeetingModelId = this.discussionMeetingModelId

            this@YmtcCiscoConfig.historyUrl = this.historyUrl
            this@YmtcCiscoConfig.contactUrl = this.contactUrl
            this@YmtcCiscoConfig.membersUrl = this.membersUrl

        }
    }
}
