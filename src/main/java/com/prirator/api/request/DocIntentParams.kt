/*
 * Carries the location and display details of a document item between Android components as a
 * Parcelable. writeToParcel writes the seven strings and then pin as an int. The Parcel
 * constructor reads them back in that same order, so reordering either side shifts every field.
 */
package com.prirator.api.request

import android.os.Parcel
import android.os.Parcelable

class DocIntentParams(
    volumeId: String = "",
    itemId: String = "",
    volumeType: String = "",
    ownerCode: String = "",
    parentId: String = "",
    displayName: String = "",
    collectionType: String = "",
    pin: Boolean = false,
) : Parcelable {
    var volumeId: String = volumeId
    var itemId: String = itemId
    var volumeType: String = volumeType
    var ownerCode: String = ownerCode
    var parentId: String = parentId
    var displayName: String = displayName
    var collectionType: String = collectionType
    var pin: Boolean = pin

    /**
     * Each readString()!! throws if it reads a null; this never happens for parcels written by
     * writeToParcel, which only writes non-null properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(volumeId)
        parcel.writeString(itemId)
        parcel.writeString(volumeType)
        parcel.writeString(ownerCode)
        parcel.writeString(parentId)
        parcel.writeString(displayName)
        parcel.writeString(collectionType)
        // pin is written as 1 or 0; on reading, any nonzero int counts as true.
        parcel.writeInt(if (pin) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocIntentParams> {
        override fun createFromParcel(parcel: Parcel): DocIntentParams {
            return DocIntentParams(parcel)
        }

        override fun newArray(size: Int): Array<DocIntentParams?> {
            return arrayOfNulls(size)
        }
    }
}
