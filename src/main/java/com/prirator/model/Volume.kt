/*
 * Holds one volume record. Gson fills it from JSON using the SerializedName keys, and Android can
 * pass it between components as a Parcelable. writeToParcel writes the twelve constructor fields
 * in a fixed order, and Creator.createFromParcel reads them back by position in that same order.
 * Adding, removing or reordering a field therefore means changing both methods together.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Volume(
    @SerializedName("volume_id")
    var volumeId: String = "",
    @SerializedName("volume_type")
    var volumeType: String = "",
    @SerializedName("owner_id")
    var ownerId: String = "",
    @SerializedName("owner_code")
    var ownerCode: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("total_size")
    var totalSize: Long = 0L,
    @SerializedName("watermark")
    var watermark: String = "",
    @SerializedName("readonly")
    var readonly: Boolean = true,
    @SerializedName("shareable")
    var shareable: Boolean = true,
    @SerializedName("max_size")
    var maxSize: Long = 0L,
    @SerializedName("create_time")
    var createTime: Long = 0L,
    @SerializedName("pinyin")
    var pinyin: String = ""
) : Parcelable {
    /**
     * This field is outside the constructor and is not written to the parcel, so a copy rebuilt
     * from a parcel always has 0 here.
     */
    var associate: Int = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(volumeId)
            writeString(volumeType)
            writeString(ownerId)
            writeString(ownerCode)
            writeString(name)
            writeLong(totalSize)
            writeString(watermark)
            // Booleans travel as ints, 1 for true and 0 for false, and the reader turns any
            // nonzero int back into true.
            writeInt(if (readonly) 1 else 0)
            writeInt(if (shareable) 1 else 0)
            writeLong(maxSize)
            writeLong(createTime)
            writeString(pinyin)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Volume> = Creator()
    }

    class Creator : Parcelable.Creator<Volume> {
        override fun createFromParcel(source: Parcel): Volume {
            // Arguments are positional, so the nth read must match the nth write in type and
            // meaning. Each string read uses !! and throws if the parcel yields a null string.
            return Volume(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readLong(),
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readLong(),
                source.readLong(),
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Volume?> {
            return arrayOfNulls(size)
        }
    }
}
