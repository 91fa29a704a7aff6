/*
 * Holds the state of one document transfer as a Parcelable, mostly made of mutable fields that
 * default to empty values or zero. convertToDoc builds a Doc from these fields so the transfer can
 * be handled where a Doc is expected.
 */
package com.prirator.model

import android.os.Parcelable

import com.prirator.utli.isImage
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocTransfer(

    var transferId:String = "",

    var volumeId:String = "",

    var itemId:String = "",

    var volumeType:String = "",

    var ownerCode:String = "",

    var displayName:String = "",

    var state:Int = 1,

    var progress:Long = 0L,

    var fileSize:Long = 0L,

    var digest:String = "",

    var finishTime:Long = 0L,

    var localPath:String? = "",

    var parentId:String = "",

    var transferTag:String = "",

    var fileSum:String = "",

    var md5:String = "",

    var historyId:String = "",

    var extendMap:HashMap<String, String> = hashMapOf()


) : Parcelable {

    var mediaId = ""

    /**
     * mock 一个 doc
     */
    fun convertToDoc(): Doc {

        val doc = Doc()
        doc.volumeId = volumeId
        doc.volumeType = volumeType
        doc.ownerCode = ownerCode
        doc.docDisplayName = displayName
        // The md5 comes from extendMap, not from the md5 field; a missing key gives "".
        doc.md5 = extendMap["EXTENSION_KEY_MD5"] ?: ""
        doc.size = fileSize
        doc.parentId = parentId
        doc.id = itemId
        // This only distinguishes "image" from "file", based on the display name.
        doc.fileType = if (isImage(displayName)) "image" else "file"

        return doc
    }
}
