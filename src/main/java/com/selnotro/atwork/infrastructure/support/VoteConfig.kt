/*
 * Holds the two vote-page URLs. parse() copies them from the BeeWorks vote section. Each getter
 * ignores that stored value whenever the domain settings give a non-empty vote base API URL, and
 * builds the URL from that base instead.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper

class VoteConfig: BaseConfig() {


    var creatorUrl: String? = null
        get() = if (StringUtils.isEmpty(DomainSettingsManager.getInstance().voteBasicApiUrl)) {
            field
        } else {
            UrlHandleHelper.addPathInfo(DomainSettingsManager.getInstance().voteBasicApiUrl, "creator")
        }

    var myVoteUrl: String? = null
        get() = if (StringUtils.isEmpty(DomainSettingsManager.getInstance().voteBasicApiUrl)) {
            field
        } else {
            UrlHandleHelper.addPathInfo(DomainSettingsManager.getInstance().voteBasicApiUrl, "myvote")
        }

    override fun parse() {
        val config = BeeWorks.getInstance().config.beeWorksVote
        // A null section assigns nothing. The qualifier is needed because, inside run, the
        // section's same-named properties shadow this class's.
        config?.run {
            this@VoteConfig.creatorUrl = this.creatorUrl
            this@VoteConfig.myVoteUrl = this.myvoteUrl
        }

    }


}
