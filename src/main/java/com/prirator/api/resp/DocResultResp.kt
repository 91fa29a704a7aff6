/*
 * Holds a list of Doc parsed by Gson from "result" and, unlike the flag-only responses, parcels
 * every element. writeToParcel emits the list size and then each Doc, and the creator reads that
 * same layout back into a new response.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc

class DocResultResp(
        @SerializedName("result")
        val result: ArrayList<Doc> = arrayListOf()
) : BasicResponseJSON() {


    companion object CREATOR : Parcelable.Creator<DocResultResp?> {
        override fun createFromParcel(parcel: Parcel): DocResultResp {
            return DocResultResp(
                    arrayListOf<Doc>().apply {
                        // The count comes first; for two documents the parcel holds 2, followed by
                        // two parcelable entries.
                        val listSize = parcel.readInt()
                        for (i in 0 until listSize) {
                            // A null entry is dropped, so the rebuilt list can be shorter than the
                            // count read above.
                            parcel.readParcelable<Doc>(DocResultResp::class.java.classLoader)?.let {
                                add(it)
                            }
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<DocResultResp?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * No presence flag is written here, and the creator reads none, so it always returns a
     * non-null response.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val listSize = result.size
        parcel.writeInt(listSize)
        for (element in result) {
            parcel.writeParcelable(element, flags)
        }
    }
}
