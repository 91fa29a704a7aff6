/*
 * Wraps a reply whose "result" object Gson maps into a VolumeInfo. In a Parcel the response is
 * only a marker int, so createFromParcel gives a new response holding a default VolumeInfo, or
 * null when the marker is 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.VolumeInfo

class VolumeInfoResp: BasicResponseJSON() {

    /**
     * Starts as a default VolumeInfo, so it is non-null even when the key is absent.
     */
    @SerializedName("result")
    var volumeInfo = VolumeInfo()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<VolumeInfoResp> {
        override fun createFromParcel(parcel: Parcel): VolumeInfoResp? {
            return if (parcel.readInt() != 0) {
                VolumeInfoResp()
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<VolumeInfoResp?> {
            return arrayOfNulls(size)
        }
    }
}
