/*
 * Holds the parsed reply for a list of document collections, which Gson maps from the JSON
 * "result" array. When parcelled, it carries only a one-int presence flag.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocCollection

class DocCollectionListResp : BasicResponseJSON() {
    @SerializedName("result")
    val docCollectionList: ArrayList<DocCollection> = arrayListOf()

    companion object CREATOR : Parcelable.Creator<DocCollectionListResp?> {
        override fun createFromParcel(parcel: Parcel): DocCollectionListResp? {
            // A nonzero flag yields a new instance whose list is empty, so collections parsed from
            // JSON are not restored; a zero flag yields null.
            return if (parcel.readInt() != 0) DocCollectionListResp() else null
        }

        override fun newArray(size: Int): Array<DocCollectionListResp?> {
            return arrayOfNulls(size)
        }
    }

    // Only a presence marker is parcelled, not the fields
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
