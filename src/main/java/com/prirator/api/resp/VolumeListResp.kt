/*
 * Maps a reply whose "result" holds a custom-volume flag and a list of Volume objects. The
 * response and its Result each write only a marker int to a Parcel, and their creators build a
 * fresh default instance for a nonzero marker and null for 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Volume

class VolumeListResp: BasicResponseJSON() {

    @SerializedName("result")
    var result = Result()


    class Result: Parcelable {


        // Defaults to true, so a reply that omits custom_volume_enabled is read as enabled.
        @SerializedName("custom_volume_enabled")
        var customVolumeEnable = true

        // Starts empty, so a missing volumes key gives an empty list rather than null.
        @SerializedName("volumes")
        var volumeList = ArrayList<Volume>()

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The flag and the volume list are not written here, only the marker 1.
            parcel.writeInt(1)
        }


        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result? {
                return if (parcel.readInt() != 0) {
                    Result()
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }


    companion object CREATOR : Parcelable.Creator<VolumeListResp> {
        override fun createFromParcel(parcel: Parcel): VolumeListResp? {
            // A rebuilt response carries a new Result with the flag true and no volumes.
            return if (parcel.readInt() != 0) {
                VolumeListResp()
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<VolumeListResp?> {
            return arrayOfNulls(size)
        }

    }
}
