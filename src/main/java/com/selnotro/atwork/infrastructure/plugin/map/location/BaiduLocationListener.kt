package com.selnotro.atwork.infrastructure.plugin.map.location

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo

/** Receives the outcome of a Baidu location request, failed or not. */
interface BaiduLocationListener {
    fun onResult(getLocationInfo: GetLocationInfo)
}
