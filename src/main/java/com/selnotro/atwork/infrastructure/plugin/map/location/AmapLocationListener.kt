package com.selnotro.atwork.infrastructure.plugin.map.location

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo

/** Receives the outcome of a Amap location request, failed or not. */
interface AmapLocationListener {
    fun onResult(getLocationInfo: GetLocationInfo)
}
