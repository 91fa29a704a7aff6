package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks

/** Zoom meetings are offered when the BeeWorks configuration names their URL. */
class ZoomConfig : BaseConfig() {

    var isUrlEnabled: Boolean = false

    override fun parse() {
        isUrlEnabled = !BeeWorks.getInstance().config.beeWorksZoom?.url.isNullOrEmpty()
    }
}
