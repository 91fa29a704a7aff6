package com.selnotro.atwork.infrastructure.model.zoom

/** The meeting service behind the "zoom" meetings of the BeeWorks configuration. */
enum class ZoomSdk {
    ZOOM,
    BIZCONF
}
