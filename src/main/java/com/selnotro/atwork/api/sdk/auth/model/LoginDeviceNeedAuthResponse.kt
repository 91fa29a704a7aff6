/*
 * Response wrapper for an optional LoginDeviceNeedAuthResult, with hand-written Parcelable
 * support. writeToParcel writes a 1/0 presence flag, then the result's own fields. CREATOR reads
 * that flag back in the same order and either rebuilds the result or passes null.
 */
package com.selnotro.atwork.api.sdk.auth.model

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class LoginDeviceNeedAuthResponse : BasicResponseJSON {
    @SerializedName("result")
    var result: LoginDeviceNeedAuthResult? = null

    constructor(result: LoginDeviceNeedAuthResult?) {
        this.result = result
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (result != null) {
            dest.writeInt(1)
            result!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginDeviceNeedAuthResponse> = object : Parcelable.Creator<LoginDeviceNeedAuthResponse> {
            override fun createFromParcel(source: Parcel): LoginDeviceNeedAuthResponse {
                // The flag must be read first, and any nonzero value means result data follows in
                // the parcel.
                return LoginDeviceNeedAuthResponse(if (source.readInt() != 0) LoginDeviceNeedAuthResult.CREATOR.createFromParcel(source) else null)
            }

            override fun newArray(size: Int): Array<LoginDeviceNeedAuthResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
