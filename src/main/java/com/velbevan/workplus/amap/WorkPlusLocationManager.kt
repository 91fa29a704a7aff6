package com.velbevan.workplus.amap

import android.content.Context
import android.location.LocationManager

/**
 * The device's location service as the app's location features use it.
 */
class WorkPlusLocationManager private constructor() {

    companion object {
        private val sInstance = WorkPlusLocationManager()

        @JvmStatic
        fun getInstance() = sInstance
    }

    private var locationManager: LocationManager? = null

    fun init(context: Context) {
        locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    }

    /** whether the device can locate now (satellite or network provider on) */
    fun isLocationEnabled(): Boolean {
        val manager = locationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
