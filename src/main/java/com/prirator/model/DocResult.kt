/*
 * Response wrapper that places the Doc found under the JSON "result" key on top of
 * BasicResponseJSON. Its parcel form holds only a presence marker, so the doc does not travel
 * through a Parcel.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class DocResult : BasicResponseJSON() {

    @SerializedName("result")
    var doc: Doc = Doc()

    /**
     * Only the marker 1 is written; the doc is dropped, so a read-back instance holds a fresh
     * default Doc.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<DocResult> {
        override fun createFromParcel(parcel: Parcel): DocResult? {
            // A zero marker yields null instead of an instance.
            return if(parcel.readInt()!=0){
                DocResult()
            }else{
                null
            }
        }

        override fun newArray(size: Int): Array<DocResult?> {
            return arrayOfNulls(size)
        }
    }
}
