package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

/**
 * One beacon seen by a scan: the device's address and name, the RSSI as a positive number and
 * the iBeacon uuid, major and minor.
 */
class ScanPeripheralsData {
    @SerializedName("device_id")
    var deviceId: String? = null

    @SerializedName("device_name")
    var deviceName: String? = null

    @SerializedName("rssi")
    var deviceRssi: String? = null

    @SerializedName("device_platform")
    var devicePlatform: String? = null

    @SerializedName("uuid")
    var deviceUuid: String? = null

    @SerializedName("major")
    var devicemMajor: String? = null

    @SerializedName("minor")
    var deviceMinor: String? = null
}
