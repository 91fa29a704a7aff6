package com.selnotro.atwork.infrastructure.model.device

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/** A device the user has logged in on, as the server keeps it. */
@Parcelize
data class LoginDeviceInfo(
    @SerializedName("device_id")
    var deviceId: String = "",
    @SerializedName("device_name")
    var deviceName: String? = null,
    @SerializedName("device_platform")
    var devicePlatform: String? = null,
    @SerializedName("device_model")
    var deviceModel: String? = null,
    @SerializedName("last_login_time")
    var lastLoginTime: Long = 0,
    @SerializedName("authorized")
    var authorized: Boolean = false
) : Parcelable {

    /** the name to show: the one the user gave it, else its model, else its platform */
    fun showName(): String = deviceName?.takeIf { it.isNotBlank() } ?: deviceModel?.takeIf { it.isNotBlank() } ?: devicePlatform ?: deviceId
}
