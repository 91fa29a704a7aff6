/*
 * Wraps the array of invisible settings found under the Gson key "invisible", parcelling it as a
 * count followed by each element written through BeeWorksInvisibleSetting's own writeToParcel.
 */
package com.selnotro.atwork.infrastructure.beeworks.settingPage

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import com.google.gson.annotations.SerializedName

class BeeWorksSettingPage(@SerializedName("invisible") var invisibleSettings: Array<BeeWorksInvisibleSetting>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The leading count tells createFromParcel how many elements follow; an empty array writes
        // just 0.
        dest.writeInt(this.invisibleSettings.size)
        this.invisibleSettings.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Creator<BeeWorksSettingPage> = object : Creator<BeeWorksSettingPage> {
            override fun createFromParcel(source: Parcel): BeeWorksSettingPage {
                val length = source.readInt()
                // Elements are read sequentially from the same parcel, so with length 2 the first
                // category and names pair fills index 0.
                val array = Array(length, { _-> BeeWorksInvisibleSetting.CREATOR.createFromParcel(source) })
                return BeeWorksSettingPage(array)
            }

            override fun newArray(size: Int): Array<BeeWorksSettingPage?> = arrayOfNulls(size)
        }
    }
}
