/*
 * Maps a reply whose "result" is a JSON array of VolumeSetting items. A Parcel holds only a marker
 * int, so unparceling gives a response with an empty list when the marker is nonzero and null when
 * it is 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.VolumeSetting

class VolumeSettingResp: BasicResponseJSON() {

    /**
     * Starts as an empty list, so a reply without "result" leaves no settings rather than null.
     */
    @SerializedName("result")
    var result = arrayListOf<VolumeSetting>()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<VolumeSettingResp> {
        override fun createFromParcel(parcel: Parcel): VolumeSettingResp? {
            return if (parcel.readInt() != 0) {
                VolumeSettingResp()
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<VolumeSettingResp?> {
            return arrayOfNulls(size)
        }
    }
}
