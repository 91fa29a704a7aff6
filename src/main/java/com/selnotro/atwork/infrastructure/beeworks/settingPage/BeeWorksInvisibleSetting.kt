/*
 * Pairs a category with an array of names read from Gson, and carries both through Android parcels
 * in a fixed order: category first, then names.
 */
package com.selnotro.atwork.infrastructure.beeworks.settingPage

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import com.google.gson.annotations.SerializedName

class BeeWorksInvisibleSetting(@SerializedName("category") var category: String,
                               @SerializedName("names") var names: Array<String>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match createFromParcel, or fields are misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(category)
        dest.writeStringArray(names)
    }

    companion object {

        @JvmField
        val CREATOR: Creator<BeeWorksInvisibleSetting> = object : Creator<BeeWorksInvisibleSetting> {
            override fun createFromParcel(source: Parcel): BeeWorksInvisibleSetting {
                val category = source.readString()
                val names = source.createStringArray()
                // Both values are asserted non-null, so a parcel holding a null category or names
                // array throws here.
                return BeeWorksInvisibleSetting(category!!, names!!)
            }

            override fun newArray(size: Int): Array<BeeWorksInvisibleSetting?> = arrayOfNulls(size)
        }
    }
}
