/*
 * Carries a scope, a metadata string and an integer type, serialized by Gson under the annotated
 * keys and passed as a Parcelable. writeToParcel writes the three fields in a fixed order, and
 * Creator reads them back in that same order.
 */
package com.prirator.api.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DocRolesMetaData(
        @SerializedName("scope")
        var scope: String = "",
        @SerializedName("metadata")
        var metadata: String = "",
        @SerializedName("type")
        var type: Int = 0
) : Parcelable {

    /**
     * The write order here must match the read order in createFromParcel, or the fields come back
     * shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scope)
        parcel.writeString(metadata)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DocRolesMetaData> {
        override fun createFromParcel(parcel: Parcel): DocRolesMetaData {
            return DocRolesMetaData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<DocRolesMetaData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocRolesMetaData> = Creator()
    }
}
