/*
 * Wraps a reply whose "result" object Gson maps into a single Volume. Parceling keeps only a
 * marker int, so unparceling gives a response with a default Volume, or null for a 0 marker.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Volume

class VolumeResp: BasicResponseJSON() {

    /**
     * Starts as a default Volume, so it is non-null before and after parsing.
     */
    @SerializedName("result")
    var volume = Volume()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<VolumeResp> {
        override fun createFromParcel(parcel: Parcel): VolumeResp? {
            return if (parcel.readInt() != 0) {
                VolumeResp()
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<VolumeResp?> {
            return arrayOfNulls(size)
        }
    }
}
