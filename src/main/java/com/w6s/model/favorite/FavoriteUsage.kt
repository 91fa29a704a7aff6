/*
 * Favorite usage summary of tag names, cost and owner id, mapped from JSON keys by Gson and passed
 * in a Parcel.
 */
package com.w6s.model.favorite

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class FavoriteUsage(@SerializedName("tags") val favoriteTags: List<String>, @SerializedName("cost") val cost: Int, @SerializedName("owner_id") val ownerId: String): Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(favoriteTags)
        // cost is an Int here, written and read as one int after the tag list and before ownerId.
        parcel.writeInt(cost)
        parcel.writeString(ownerId)
    }

    companion object CREATOR : Parcelable.Creator<FavoriteUsage> {
        override fun createFromParcel(parcel: Parcel): FavoriteUsage {
            return FavoriteUsage(parcel.createStringArrayList()!!,parcel.readInt(),parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FavoriteUsage?> {
            return arrayOfNulls(size)
        }
    }
}
