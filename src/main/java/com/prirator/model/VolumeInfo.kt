/*
 * Holds the detailed description of one volume, including file count, size limits and share expiry
 * times. Gson fills it from JSON through the SerializedName keys, and it travels between Android
 * components as a Parcelable. writeToParcel and Creator.createFromParcel handle the fifteen
 * constructor fields in one shared order, so both must change together.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VolumeInfo(
    @SerializedName("volume_id")
    var volumeId: String = "",
    @SerializedName("volume_type")
    var volumeType: String = "",
    @SerializedName("owner_code")
    var ownerCode: String = "",
    @SerializedName("owner_id")
    var ownerId: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("watermark")
    var watermark: String = "",
    @SerializedName("readonly")
    var readonly: Boolean = false,
    @SerializedName("shareable")
    var shareable: Boolean = false,
    @SerializedName("files")
    var files: Int = 0,
    @SerializedName("total_size")
    var totalSize: Long = 0L,
    @SerializedName("max_size")
    var maxSize: Long = 0L,
    @SerializedName("max_file_size")
    var maxFileSize: Long = 0L,
    @SerializedName("share_item_expire_after_mills")
    var expireAfterMills: Long = 0L,
    @SerializedName("create_time")
    var createTime: Long = 0L,
    @SerializedName("share_item_default_mills")
    var shareItemDefaultMills: Long = 0L
) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(volumeId)
            writeString(volumeType)
            writeString(ownerCode)
            writeString(ownerId)
            writeString(name)
            writeString(watermark)
            // Booleans are written as 1 or 0 and read back as true for any nonzero int.
            writeInt(if (readonly) 1 else 0)
            writeInt(if (shareable) 1 else 0)
            writeInt(files)
            writeLong(totalSize)
            writeLong(maxSize)
            writeLong(maxFileSize)
            // The JSON key share_item_expire_after_mills differs from the property name, and Gson
            // matches on the key, not on the name.
            writeLong(expireAfterMills)
            writeLong(createTime)
            writeLong(shareItemDefaultMills)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a plain static field, which is the name Android looks for
         * when it rebuilds a Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VolumeInfo> = Creator()
    }

    class Creator : Parcelable.Creator<VolumeInfo> {
        override fun createFromParcel(source: Parcel): VolumeInfo {
            // The order here must mirror writeToParcel. For example, ownerCode comes before
            // ownerId, the opposite of Volume, so copying the order from Volume would swap those
            // two values. String reads use !! and throw on a null string.
            return VolumeInfo(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt(),
                source.readLong(),
                source.readLong(),
                source.readLong(),
                source.readLong(),
                source.readLong(),
                source.readLong()
            )
        }

        override fun newArray(size: Int): Array<VolumeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
