/*
 * Copies the searchable and tags flags from the BeeWorks singleton's historical-message settings;
 * both default to true and stay unchanged when those settings are null.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks

class ServiceAppHistoricalMessageConfig(
        var searchable: Boolean = true,
        var tags: Boolean = true
) : BaseConfig(){

    override fun parse() {
        BeeWorks.getInstance().mBeeworksServiceAppHistoricalMessage?.run {
            // The qualified this is required because inside run, unqualified searchable refers to
            // the source object's property.
            this@ServiceAppHistoricalMessageConfig.searchable = this.searchable
            this@ServiceAppHistoricalMessageConfig.tags = this.tags
        }
    }
}
