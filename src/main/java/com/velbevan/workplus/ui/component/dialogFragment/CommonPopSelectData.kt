/*
 * Parcelable holder for a list of selectable strings and the chosen one, so a pop-up selection can
 * travel through bundles. Fields are written and read in the same order, list first and then
 * selection.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import android.os.Parcel
import android.os.Parcelable

class CommonPopSelectData(
    var itemList: List<String> = ArrayList(),
    var itemSelect: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(itemList)
        // A null selection is written as null and comes back as null from readString.
        dest.writeString(itemSelect)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonPopSelectData> = object :
            Parcelable.Creator<CommonPopSelectData> {
            override fun createFromParcel(source: Parcel): CommonPopSelectData {
                return CommonPopSelectData(
                    source.createStringArrayList()!!,
                    source.readString()
                )
            }

            // Fills the array with nulls, as the Creator contract expects.
            override fun newArray(size: Int): Array<CommonPopSelectData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
