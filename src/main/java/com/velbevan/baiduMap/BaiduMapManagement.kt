package com.velbevan.baiduMap

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.plugin.map.location.BaiduLocationListener

/**
 * Location for the Baidu map choice: the device's latest fix (satellite or network provider). The
 * result is told on the main thread after startLocation returns, so a listener set right after
 * the start still gets it.
 */
class BaiduMapManagement private constructor() {

    companion object {
        /** no fix could be had: no provider has one, or location is not permitted */
        const val ERROR_NO_LOCATION = 62

        private val sInstance = BaiduMapManagement()

        @JvmStatic
        fun getInstance() = sInstance
    }

    private var listener: BaiduLocationListener? = null

    fun setOnBackListener(listener: BaiduLocationListener?) {
        this.listener = listener
    }

    fun startLocation() {
        val info = locate(BaseApplicationLike.baseApplication)
        BaseApplicationLike.runOnMainThread { listener?.onResult(info) }
    }

    private fun locate(context: Context): GetLocationInfo {
        val info = GetLocationInfo()
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        val fix: Location? = try {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                    .mapNotNull { manager?.getLastKnownLocation(it) }
                    .maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
        if (fix == null) {
            info.mErrorCode = ERROR_NO_LOCATION
            return info
        }
        info.mLatitude = fix.latitude
        info.mLongitude = fix.longitude
        info.mErrorCode = 0
        return info
    }
}
