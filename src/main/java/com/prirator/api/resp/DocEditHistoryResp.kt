/*
 * Holds one edit history entry that Gson maps from the JSON "result" object; when parcelled it
 * carries only a presence flag.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocEditHistory

class DocEditHistoryResp : BasicResponseJSON() {
    /**
     * Defaults to an empty DocEditHistory, so the field stays non-null when the reply has no
     * "result" key.
     */
    @SerializedName("result")
    var result: DocEditHistory = DocEditHistory()

    companion object CREATOR : Parcelable.Creator<DocEditHistoryResp?> {
        override fun createFromParcel(parcel: Parcel): DocEditHistoryResp? {
            return if (parcel.readInt() != 0) DocEditHistoryResp() else null
        }

        override fun newArray(size: Int): Array<DocEditHistoryResp?> {
            return arrayOfNulls(size)
        }
    }

    // Only a presence marker is parcelled, not the fields
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

}
