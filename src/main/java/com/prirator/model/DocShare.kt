/*
 * Share record built on Doc that adds a password, the shared item's id, a privacy flag and
 * shareId. Only these four values go into the parcel, so any state inherited from Doc is not
 * carried and comes back as whatever Doc() sets.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class DocShare(
        @SerializedName("password") var password: String = "",
        @SerializedName("item_id") var fileItemId: String = "",
        @SerializedName("is_private") var IsPrivate: Boolean = true,
        var shareId: String = ""
) : Doc(), Parcelable {

    /**
     * Field order here (password, item id, privacy flag, shareId) is the order createFromParcel
     * reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(password)
        dest.writeString(fileItemId)
        dest.writeInt(if (IsPrivate) 1 else 0)
        dest.writeString(shareId)
    }

    companion object CREATOR : Parcelable.Creator<DocShare> {
        override fun createFromParcel(parcel: Parcel): DocShare {
            // Positional: the first string fills password, the second fileItemId, the int gives
            // IsPrivate through a nonzero check, and the last string fills shareId.
            return DocShare(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DocShare?> {
            return arrayOfNulls(size)
        }
    }
}
