/*
 * Packs a popup's option list and its selected option into a Parcel and back, writing the list
 * first and then the selection, with the Creator reading them in that order.
 */
package com.selnotro.atwork.component

import android.os.Parcel
import android.os.Parcelable

class CommonPopSelectData(
    var itemList: List<String> = ArrayList(),
    var itemSelect: String? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(itemList)
        // itemSelect may be null, and readString on the other side returns that null.
        parcel.writeString(itemSelect)
    }

    class Creator : Parcelable.Creator<CommonPopSelectData> {
        override fun createFromParcel(parcel: Parcel): CommonPopSelectData {
            return CommonPopSelectData(parcel.createStringArrayList(), parcel.readString())
        }

        override fun newArray(size: Int): Array<CommonPopSelectData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonPopSelectData> = Creator()
    }

}
