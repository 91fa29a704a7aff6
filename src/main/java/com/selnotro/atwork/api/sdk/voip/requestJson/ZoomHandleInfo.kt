package com.selnotro.atwork.api.sdk.voip.requestJson

import com.selnotro.atwork.infrastructure.model.zoom.ZoomSdk
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/**
 * zoom 处理配置
 */
class ZoomHandleInfo(
        val bizconfHoldDuration: Int? = null,
        val zoomSdk: ZoomSdk? = AtworkConfig.ZOOM_CONFIG.sdk
)
