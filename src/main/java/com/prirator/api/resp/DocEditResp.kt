/*
 * Holds the reply to an edit request: Gson maps "result" into a nested Result carrying a file id
 * and an id, both strings. The outer class and Result each parcel only a one-int presence flag, so
 * restored objects hold default values.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class DocEditResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()


    class Result : Parcelable {
        // Both ids default to empty strings, and they hold those values when the reply omits the
        // keys or after a parcel round trip.
        @SerializedName("file_id")
        var fileId: String = ""


        @SerializedName("id")
        var id: String = ""

        companion object CREATOR : Parcelable.Creator<Result?> {
            override fun createFromParcel(parcel: Parcel): Result? {
                // A nonzero flag gives a Result with both ids empty; zero gives null.
                return if (parcel.readInt() != 0) Result() else null
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    companion object CREATOR : Parcelable.Creator<DocEditResp?> {
        override fun createFromParcel(parcel: Parcel): DocEditResp? {
            return if (parcel.readInt() != 0) DocEditResp() else null
        }

        override fun newArray(size: Int): Array<DocEditResp?> {
            return arrayOfNulls(size)
        }
    }

    // Only a presence marker is parcelled, not the fields
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
