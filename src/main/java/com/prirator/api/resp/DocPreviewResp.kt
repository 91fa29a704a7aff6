/*
 * Holds a reply whose "result" object lists string ids under "dest_ids", parsed by Gson. When
 * parcelled, the response carries only a presence flag.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class DocPreviewResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()


    /**
     * Unlike the nested Result types in the other responses, this one is not Parcelable, and the
     * outer class never writes it to a parcel.
     */
    class Result {
        @SerializedName("dest_ids")
        var destIds: ArrayList<String> = arrayListOf()

    }

    companion object CREATOR : Parcelable.Creator<DocPreviewResp?> {
        override fun createFromParcel(parcel: Parcel): DocPreviewResp? {
            return if (parcel.readInt() != 0) DocPreviewResp() else null
        }

        override fun newArray(size: Int): Array<DocPreviewResp?> {
            return arrayOfNulls(size)
        }
    }

    // Only a presence marker is parcelled, not the fields
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
