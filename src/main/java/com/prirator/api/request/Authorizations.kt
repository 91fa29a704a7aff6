/*
 * Wraps a list of DocRolesOpsReq entries, which Gson maps to the JSON key "authorizations", and
 * lets the list travel between Android components as a Parcelable. writeToParcel writes the entry
 * count and then each entry in order. The Parcel constructor reads that count and rebuilds the
 * same number of entries, so both sides must keep this layout in step.
 */
package com.prirator.api.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Authorizations(
    authorizations: ArrayList<DocRolesOpsReq> = arrayListOf(),
) : Parcelable {
    @SerializedName("authorizations")
    var authorizations: ArrayList<DocRolesOpsReq> = authorizations

    constructor(parcel: Parcel) : this(arrayListOf()) {
        val size = parcel.readInt()
        // Pre-sizing to the count read from the parcel avoids regrowth; an empty list writes 0 and
        // comes back empty.
        this.authorizations = ArrayList<DocRolesOpsReq>(size).apply {
            for (i in 0 until size) {
                add(DocRolesOpsReq.CREATOR.createFromParcel(parcel))
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(authorizations.size)
        authorizations.forEach { bean ->
            bean.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Authorizations> {

        override fun createFromParcel(parcel: Parcel): Authorizations {
            return Authorizations(parcel)
        }

        override fun newArray(size: Int): Array<Authorizations?> {
            return arrayOfNulls(size)
        }
    }
}
