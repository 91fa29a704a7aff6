/*
 * Holds the parsed reply for one document collection, which Gson maps from the JSON "result"
 * object; when parcelled it carries only a presence flag.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocCollection

class DocCollectionResp : BasicResponseJSON() {
    /**
     * Starts as an empty DocCollection, so the field is non-null when the reply has no "result"
     * key.
     */
    @SerializedName("result")
    var docCollection: DocCollection = DocCollection()

    companion object CREATOR : Parcelable.Creator<DocCollectionResp?> {
        override fun createFromParcel(parcel: Parcel): DocCollectionResp? {
            // A nonzero flag gives a new instance holding an empty DocCollection; zero gives null.
            return if (parcel.readInt() != 0) DocCollectionResp() else null
        }

        override fun newArray(size: Int): Array<DocCollectionResp?> {
            return arrayOfNulls(size)
        }
    }

    // Only a presence marker is parcelled, not the fields
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
