/*
 * DocEditHistory holds one document record. Gson fills its fields from the JSON keys named in the
 * @SerializedName annotations, and the class can be passed between Android components as a
 * Parcelable. writeToParcel flattens the fields into a Parcel in a fixed order, and the nested
 * Creator rebuilds an object by reading them back in that same order, so the two methods define
 * one format and must change together. The DocOwner field is embedded inline by calling DocOwner's
 * own write and read methods.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Every constructor parameter has a default, so on the JVM the class also gets a no-argument
 * constructor and an instance can be created empty and filled field by field.
 */
class DocEditHistory(

    @SerializedName("id")
    var id: String = "",

    @SerializedName("volume_id")
    var volumeId: String = "",

    @SerializedName("volume_type")
    var volumeType: String = "",

    @SerializedName("owner_code")
    var ownerCode: String = "",

    @SerializedName("domain_id")
    var domainId: String = "",

    @SerializedName("name")
    var docName: String = "",

    @SerializedName("display_name")
    var docDisplayName: String = "",

    @SerializedName("path")
    var docRemotePath: String = "",

    @SerializedName("pinyin")
    var pinYin: String = "",

    @SerializedName("initial")
    var initial: String = "",

    @SerializedName("index")
    var index: Int = 0,

    @SerializedName("size")
    var size: Long = 0L,

    @SerializedName("extension")
    var extension: String = "",

    @SerializedName("md5")
    var md5: String = "",

    @SerializedName("mime_type")
    var mimeType: String = "",

    @SerializedName("file_type")
    var fileType: String = "",

    @SerializedName("downloads")
    var downloads: Int = 0,

    @SerializedName("create_time")
    var createTime: Long = 0L,

    @SerializedName("modify_time")
    var modifyTime: Long = 0L,

    @SerializedName("expire_time")
    var expireTime: Long = 0L,

    @SerializedName("type")
    var docType: String = "",

    @SerializedName("state")
    var state: String = "",

    @SerializedName("owner")
    var owner: DocOwner = DocOwner(),

    @SerializedName("metadata")
    var metadata: Map<String, String> = HashMap(),

    @SerializedName("name_path")
    var namePath: String = "",

    @SerializedName("shared")
    var shared: Boolean = false,

    @SerializedName("favorite")
    var favorite: Boolean = false,

    @SerializedName("parent_id")
    var parentId: String = ""
) : Parcelable {

    // Writes each field as a string, int or long in declaration order. The flags argument is
    // ignored, and the owner is always written with flags 0.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(volumeId)
        dest?.writeString(volumeType)
        dest?.writeString(ownerCode)
        dest?.writeString(domainId)
        dest?.writeString(docName)
        dest?.writeString(docDisplayName)
        dest?.writeString(docRemotePath)
        dest?.writeString(pinYin)
        dest?.writeString(initial)
        dest?.writeInt(index)
        dest?.writeLong(size)
        dest?.writeString(extension)
        dest?.writeString(md5)
        dest?.writeString(mimeType)
        dest?.writeString(fileType)
        dest?.writeInt(downloads)
        dest?.writeLong(createTime)
        dest?.writeLong(modifyTime)
        dest?.writeLong(expireTime)
        dest?.writeString(docType)
        dest?.writeString(state)
        // The owner's four strings are written inline here, between state and the metadata count,
        // so the reader must call DocOwner.CREATOR at the same point.
        dest?.let { owner.writeToParcel(it, 0) }
        // Metadata is stored as its entry count followed by alternating key and value strings, so
        // a map holding "lang" to "en" becomes 1, "lang", "en". An empty map writes only 0.
        dest?.writeInt(metadata.size)
        for ((k, v) in metadata) {
            dest?.writeString(k)
            dest?.writeString(v)
        }
        dest?.writeString(namePath)
        // Booleans are written as the ints 1 or 0, and the reader turns any nonzero int back into
        // true.
        dest?.writeInt(if (shared) 1 else 0)
        dest?.writeInt(if (favorite) 1 else 0)
        dest?.writeString(parentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DocEditHistory> {
        override fun createFromParcel(`in`: Parcel): DocEditHistory {
            // Each read must match the write order in writeToParcel exactly, because one missing
            // or extra read shifts every later field. The !! throws NullPointerException if a null
            // string is found at that position.
            val id = `in`.readString()!!
            val volumeId = `in`.readString()!!
            val volumeType = `in`.readString()!!
            val ownerCode = `in`.readString()!!
            val domainId = `in`.readString()!!
            val docName = `in`.readString()!!
            val docDisplayName = `in`.readString()!!
            val docRemotePath = `in`.readString()!!
            val pinYin = `in`.readString()!!
            val initial = `in`.readString()!!
            val index = `in`.readInt()
            val size = `in`.readLong()
            val extension = `in`.readString()!!
            val md5 = `in`.readString()!!
            val mimeType = `in`.readString()!!
            val fileType = `in`.readString()!!
            val downloads = `in`.readInt()
            val createTime = `in`.readLong()
            val modifyTime = `in`.readLong()
            val expireTime = `in`.readLong()
            val docType = `in`.readString()!!
            val state = `in`.readString()!!
            val owner = DocOwner.CREATOR.createFromParcel(`in`)
            val length = `in`.readInt()
            // A LinkedHashMap keeps entries in the order they were written, which is the iteration
            // order of the source map. If a key were repeated, the later value would replace the
            // earlier one.
            val metadata = LinkedHashMap<String, String>(length)
            for (i in 0 until length) {
                metadata[`in`.readString()!!] = `in`.readString()!!
            }
            val namePath = `in`.readString()!!
            val shared = `in`.readInt() != 0
            val favorite = `in`.readInt() != 0
            val parentId = `in`.readString()!!
            return DocEditHistory(
                id, volumeId, volumeType, ownerCode, domainId, docName, docDisplayName, docRemotePath,
                pinYin, initial, index, size, extension, md5, mimeType, fileType, downloads, createTime,
                modifyTime, expireTime, docType, state, owner, metadata, namePath, shared, favorite, parentId
            )
        }

        override fun newArray(size: Int): Array<DocEditHistory?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocEditHistory> = Creator()
    }
}
