package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks

/** Zoom meetings are offered when the BeeWorks configuration names their URL. */
class ZoomConfig : BaseConfig() {

    var isUrlEnabled: Boolean = false

    /** the service of the meetings; null while no meeting URL is configured */
    var sdk: com.selnotro.atwork.infrastructure.model.zoom.ZoomSdk? = null

    override fun parse() {
        isUrlEnabled = !BeeWorks.getInstance().config.beeWorksZoom?.url.isNullOrEmpty()
        sdk = if (isUrlEnabled) com.selnotro.atwork.infrastructure.model.zoom.ZoomSdk.ZOOM else null
    }
}
