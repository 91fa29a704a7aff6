package com.selnotro.atwork.infrastructure.model.location

/** A location fix: coordinates and address, or an error code when none was had. */
class GetLocationInfo {
    var mLatitude: Double = 0.0
    var mLongitude: Double = 0.0
    var mAddress: String? = null
    var mCity: String? = null
    var mErrorCode: Int = -1

    val isSuccess: Boolean
        get() = 0 == mErrorCode
}
