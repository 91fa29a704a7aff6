/*
 * Models one document or folder entry. Gson fills it from JSON by the serialized names, Android
 * parcels carry it between components, and the DocShower methods let callers read it without
 * touching the fields. The parcel constructor reads values in exactly the order that writeToParcel
 * writes them, so any field added, removed or reordered must change both together. The map, owner
 * and editor are written inline, each with its own count or flag. The last two constructor fields,
 * canMove and showDetailType, have no serialized name, but they still travel through parcels.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.google.gson.annotations.SerializedName
import com.prirator.api.request.DocIntentParams

/**
 * Every constructor parameter has a default, so a Doc can be built empty and filled field by
 * field. The searchable string below is only joined once, at construction, so later changes to
 * docDisplayName, pinYin or initial do not update it.
 */
open class Doc(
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
        var size: Long = 0,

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
        var createTime: Long = 0,

        @SerializedName("modify_time")
        var modifyTime: Long = 0,

        @SerializedName("expire_time")
        var expireTime: Long = 0,

        @SerializedName("type")
        var docType: String = "",

        @SerializedName("state")
        var state: String = "",

        @SerializedName("owner")
        var owner: DocOwner = DocOwner(),

        @SerializedName("metadata")
        var metadata: Map<String, String> = HashMap<String, String>(),

        @SerializedName("name_path")
        var namePath: String = "",

        @SerializedName("shared")
        var shared: Boolean = false,

        //是否已收藏
        @SerializedName("favorite")
        var favorite:Boolean = false,

        @SerializedName("parent_id")
        var parentId: String = "",

        @SerializedName("show_without_add_file")
        var showWithoutAddFile: Boolean = true,

        @SerializedName("acl")
        var acl: Int = 0,

        @SerializedName("pinned")
        var pin: Boolean = false,

        @SerializedName("editor")
        var editor: Editor? = null,

        @SerializedName("views")
        var views: Int = 0,

        @SerializedName("view_limit")
        var viewLimit: Int = -1,

        /*
        特殊 item类型，用于 UI
         */
        var canMove: Boolean = true,

        var showDetailType: String = "DocType"
) : Parcelable, DocShower {
        // 构造时由显示名、拼音和首字母拼接而成
        var searchable: String = docDisplayName + pinYin + initial

        // Restores a Doc by position from a parcel written by writeToParcel. A null string becomes
        // "", except showDetailType, which falls back to "DocType". searchable is not parceled; it
        // is rebuilt here from the restored name, pinyin and initial.
        constructor(parcel: Parcel) : this(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                DocOwner.CREATOR.createFromParcel(parcel),
                LinkedHashMap<String, String>().apply {
                        // The entry count comes first. For a map of two entries the parcel holds
                        // 2, key1, value1, key2, value2.
                        var readStringCount = parcel.readInt()

                        // Counts down to zero, so a count of 0 gives an empty map. LinkedHashMap
                        // keeps the entries in the order they were written.
                        while (readStringCount != 0) {
                                // A null key or value becomes "". Two null keys therefore both
                                // land on "", and the later value replaces the earlier one.
                                put(parcel.readString() ?: "",
                                        parcel.readString() ?: ""
                                )
                                readStringCount--
                        }
                },
                parcel.readString() ?: "",
                0 != parcel.readInt(),
                0 != parcel.readInt(),
                parcel.readString() ?: "",
                0 != parcel.readInt(),
                parcel.readInt(),
                0 != parcel.readInt(),
                if (0 != parcel.readInt()) {
                        (Editor::class.java.getField("CREATOR").get(null) as Parcelable.Creator<Editor>).createFromParcel(parcel)
                } else {
                        // A 0 flag means writeToParcel found no editor, so nothing more is read
                        // for it.
                        null
                },
                parcel.readInt(),
                parcel.readInt(),
                0 != parcel.readInt(),
                parcel.readString() ?: "DocType"
        )

        // A Doc always reports itself as reachable, whatever its state or acl.
        override fun reachable(): Boolean {
                return true
        }

        // Writes the fields in constructor order: strings, numbers, owner, metadata, flags,
        // editor, then the UI fields. The parcel constructor relies on this exact sequence.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                with(parcel) {
                        writeString(id)
                        writeString(volumeId)
                        writeString(volumeType)
                        writeString(ownerCode)
                        writeString(domainId)
                        writeString(docName)
                        writeString(docDisplayName)
                        writeString(docRemotePath)
                        writeString(pinYin)
                        writeString(initial)
                        writeInt(index)
                        writeLong(size)
                        writeString(extension)
                        writeString(md5)
                        writeString(mimeType)
                        writeString(fileType)
                        writeInt(downloads)
                        writeLong(createTime)
                        writeLong(modifyTime)
                        writeLong(expireTime)
                        writeString(docType)
                        writeString(state)
                        // The owner is written with no presence flag because the field can never
                        // be null. DocOwner.CREATOR reads it back at the same point.
                        owner.writeToParcel(parcel, 0)

                        // The size goes first so the reader knows how many key/value pairs follow.
                        writeInt(metadata.size)

                        metadata.forEach {
                                writeString(it.key)
                                writeString(it.value)
                        }

                        writeString(namePath)
                        // Booleans are written as 1 or 0, and the reader treats any non-zero int
                        // as true.
                        writeInt(if (shared) 1 else 0)
                        writeInt(if (favorite) 1 else 0)
                        writeString(parentId)
                        writeInt(if (showWithoutAddFile) 1 else 0)
                        writeInt(acl)
                        writeInt(if (pin) 1 else 0)

                        // Writes the flag 1 followed by the editor's own data, or just 0 when
                        // there is no editor. This matches the flag check in the parcel
                        // constructor.
                        editor?.let {
                                writeInt(1)
                                it.writeToParcel(parcel, 0)
                        } ?: writeInt(0)

                        writeInt(views)
                        writeInt(viewLimit)
                        writeInt(if (canMove) 1 else 0)
                        // Written last, and the UI-only fields canMove and showDetailType are
                        // included, so they survive a round trip through a parcel.
                        writeString(showDetailType)
                }
        }

        // No file descriptors are written, so the contents flag is 0.
        override fun describeContents(): Int {
                return 0
        }

        // The item id is the server "id" value. collectionId returns the same value.
        override val itemId: String get() {
                return id
        }

        override fun volumeId(): String {
                return volumeId
        }

        override fun volumeType(): String {
                return volumeType
        }

        override fun ownerCode(): String {
                return ownerCode
        }

        // The only DocShower method here that changes state; it replaces the owner code.
        override fun ownerCode(ownerCode: String) {
                this.ownerCode = ownerCode
        }

        override fun docType(): String {
                return docType
        }

        override fun fileType(): String {
                return fileType
        }

        override fun fileExtension(): String {
                return extension
        }

        override fun isFileShared(): Boolean {
                return shared
        }

        override fun docDisplayName(): String {
                return docDisplayName
        }

        override fun docName(): String {
                return docName
        }

        override fun fileSize(): Long {
                return size
        }

        // Reads the name from the owner object. Without server data this is the owner of a default
        // DocOwner.
        override fun ownerName(): String {
                return owner.name
        }

        override fun createTime(): Long {
                return createTime
        }

        override fun modifyTime(): Long {
                return modifyTime
        }

        override fun collectionId(): String {
                return id
        }

        // A plain Doc has no collection type, so this is always "".
        override fun collectionType(): String {
                return ""
        }

        override fun parentId(): String {
                return parentId
        }

        override fun expireTime(): Long {
                return expireTime
        }

        override fun isFavorite(): Boolean {
                return favorite
        }

        // The owner id comes from the owner's userId, not from ownerCode.
        override fun docItemOwnerId(): String {
                return owner.userId
        }

        // Returns namePath (the "name_path" value), not the field named docRemotePath, which holds
        // "path".
        override fun docRemotePath(): String {
                return namePath
        }

        override fun acl(): Int {
                return acl
        }

        override fun docPin(): Boolean {
                return pin
        }

        override fun md5(): String {
                return md5
        }

        override fun downloads(): Int {
                return downloads
        }

        // Gives the views left: -1 means unlimited, otherwise the limit minus the views used. For
        // example, viewLimit 10 and views 3 give 7.
        override fun visits(): Int {
                return if (viewLimit == -1) -1 else viewLimit - views
        }

        override fun owner(): DocOwner {
                return owner
        }

        // The companion object is named CREATOR so that Android's parcel machinery finds the
        // static CREATOR field it expects.
        companion object CREATOR : Parcelable.Creator<Doc> {
                override fun createFromParcel(parcel: Parcel): Doc {
                        return Doc(parcel)
                }

                /**
                 * Returns an array of the requested size, with every slot null.
                 */
                override fun newArray(size: Int): Array<Doc?> {
                        return arrayOfNulls(size)
                }
        }

}
