/*
 * Holds one setting for a volume type, with disabled and hidden flags. Gson fills it from JSON,
 * and it is passed as a Parcelable by writing and reading the three fields in the same order.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VolumeSetting(
    @SerializedName("type")
    var type: String = "",
    @SerializedName("disabled")
    var disabled: Boolean = false,
    @SerializedName("hidden")
    var hidden: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(type)
            // Each flag is written as 1 or 0, and any nonzero int reads back as true.
            writeInt(if (disabled) 1 else 0)
            writeInt(if (hidden) 1 else 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VolumeSetting> = Creator()
    }

    class Creator : Parcelable.Creator<VolumeSetting> {
        override fun createFromParcel(source: Parcel): VolumeSetting {
            // Reads must stay in write order: the type string, then disabled, then hidden.
            // Swapping the two int reads would swap the flags without any error.
            return VolumeSetting(
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<VolumeSetting?> {
            return arrayOfNulls(size)
        }
    }
}
