/*
 * Single tag name that can be passed in a Parcel; it writes one string and reads it back.
 */
package com.w6s.model.favorite

import android.os.Parcel
import android.os.Parcelable

class FavoriteTag(var tagName: String): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tagName)
    }

    companion object CREATOR : Parcelable.Creator<FavoriteTag> {
        override fun createFromParcel(parcel: Parcel): FavoriteTag {
            // The !! throws if the parcel holds null at this position.
            return FavoriteTag(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FavoriteTag?> {
            return arrayOfNulls(size)
        }
    }
}
