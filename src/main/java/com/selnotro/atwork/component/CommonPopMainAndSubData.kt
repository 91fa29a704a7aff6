/*
 * Sends two string lists, main texts and sub texts, for a popup through a Parcel. writeToParcel
 * writes the main list and then the sub list, and the Creator reads them back in that same order,
 * so both sides must change together.
 */
package com.selnotro.atwork.component

import android.os.Parcel
import android.os.Parcelable

class CommonPopMainAndSubData(
    var itemMainContentList: List<String> = ArrayList(),
    var itemSubContentList: List<String> = ArrayList()): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(itemMainContentList)
        parcel.writeStringList(itemSubContentList)
    }

    class Creator : Parcelable.Creator<CommonPopMainAndSubData> {
        override fun createFromParcel(parcel: Parcel): CommonPopMainAndSubData {
            return CommonPopMainAndSubData(parcel.createStringArrayList(), parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<CommonPopMainAndSubData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonPopMainAndSubData> = Creator()
    }

}
