/*
 * Holds one collected (favorited) item, filled from JSON through the @SerializedName keys, and
 * exposes it through the DocShower accessors so it can be shown like a document. Most accessors
 * return a field directly or a fixed value, while fileExtension derives the suffix from itemName.
 * convertToDoc copies a subset of the fields into a new Doc. writeToParcel and
 * Creator.createFromParcel must keep one field order: fifteen strings, four longs, two booleans as
 * ints, md5, then the map size followed by its key/value pairs.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.google.gson.annotations.SerializedName

/**
 * 收藏 item 对象，实现 DocShower 接口
 */
class DocCollection(
    @SerializedName("item_id")
    var id: String = "",
    @SerializedName("volume_id")
    var volumeId: String = "",
    @SerializedName("volume_type")
    var volumeType: String = "",
    @SerializedName("owner_code")
    var ownerCode: String = "",
    @SerializedName("owner_id")
    var ownerId: String = "",
    @SerializedName("collection_id")
    var collectionId: String = "",
    @SerializedName("collection_type")
    var collectionType: String = "",

    // 收藏 item 的文档信息
    @SerializedName("item_type")
    var itemType: String = "",
    @SerializedName("item_name")
    var itemName: String = "",
    @SerializedName("item_owner_id")
    var itemOwnerId: String = "",
    @SerializedName("item_owner")
    var itemOwner: String = "",
    @SerializedName("item_file_type")
    var itemFileType: String = "",
    @SerializedName("item_name_path")
    var itemNamePath: String = "",
    @SerializedName("item_pinyin")
    var itemPinyin: String = "",
    @SerializedName("item_initial")
    var itemInitial: String = "",
    @SerializedName("item_create_time")
    var itemCreateTime: Long = 0L,
    @SerializedName("item_expire_time")
    var itemExpireTime: Long = 0L,
    @SerializedName("cost")
    var cost: Long = 0L,
    @SerializedName("collection_time")
    var collectionTime: Long = 0L,

    @SerializedName("reachable")
    var reachable: Boolean = true,
    @SerializedName("favorite")
    var favorite: Boolean = (collectionType == "favorite"),
    @SerializedName("item_md5")
    var md5: String = "",

    var extension1: HashMap<String, String> = hashMapOf()
) : Parcelable, DocShower {

    /**
     * 默认文档都未固定
     */
    override fun docPin(): Boolean {
        return false
    }

    /**
     * 默认文档下载量为 0
     */
    override fun downloads(): Int {
        return 0
    }

    // Returns the constant 1 for every instance, whatever its fields hold.
    override fun acl(): Int {
        return 1
    }

    override fun isFileShared() = false

    /**
     * 收藏中返回固定的修改时间即可
     */
    override fun modifyTime(): Long {
        // The same constant is returned for every instance, independent of itemCreateTime or
        // collectionTime.
        return 99999999999999
    }

    /**
     * 收藏中的文档没有 parentId，返回空即可
     */
    override fun parentId(): String {
        return ""
    }

    /**
     * 默认浏览量为 0
     */
    override fun visits(): Int {
        return 0
    }

    // Backed by id, which is read from the item_id JSON key.
    override val itemId: String get() {
        return this.id
    }

    override fun volumeId(): String {
        return this.volumeId
    }

    override fun volumeType(): String {
        return this.volumeType
    }

    override fun ownerCode(): String {
        return this.ownerCode
    }

    // The one DocShower method here that mutates state; it overwrites the ownerCode field that
    // writeToParcel and convertToDoc later read.
    override fun ownerCode(ownerCode: String) {
        this.ownerCode = ownerCode
    }

    override fun docType(): String {
        return this.itemType
    }

    override fun fileType(): String {
        return this.itemFileType
    }

    override fun fileExtension(): String {
        //获取文件后缀
        var extension = ""
        // Takes the text after the last dot. For example, "report.final.pdf" splits into
        // ["report", "final", "pdf"] and yields "pdf". A name without a dot yields "". "a." yields
        // "" because split keeps the trailing empty piece. ".gitignore" yields "gitignore".
        if (this.itemName.contains(".")) {
            val value = this.itemName.split(".")
            extension = value[value.size - 1]
        }
        return extension
    }

    override fun docDisplayName(): String {
        return this.itemName
    }

    override fun docName(): String {
        return this.itemName
    }

    override fun fileSize(): Long {
        return this.cost
    }

    override fun ownerName(): String {
        return this.itemOwner
    }

    override fun createTime(): Long {
        // Returns the time the item was collected, not itemCreateTime. convertToDoc uses
        // itemCreateTime for Doc.createTime instead.
        return this.collectionTime
    }

    override fun collectionId(): String {
        return this.collectionId
    }

    override fun collectionType(): String {
        return this.collectionType
    }

    override fun reachable(): Boolean {
        return this.reachable
    }

    override fun expireTime(): Long {
        return this.itemExpireTime
    }

    override fun isFavorite(): Boolean {
        return this.favorite
    }

    override fun docItemOwnerId(): String {
        return this.itemOwnerId
    }

    override fun docRemotePath(): String {
        return this.itemNamePath
    }

    override fun md5(): String {
        return this.md5
    }

    /**
     * 简单做下对象的赋值
     */
    override fun owner(): DocOwner {
        // Built fresh on each call. itemOwner is passed for both of the last two parameters, and
        // the domain comes from AtworkConfig rather than from this object.
        return DocOwner(
            AtworkConfig.DOMAIN_ID,
            itemOwnerId,
            itemOwner,
            itemOwner
        )
    }

    /**
     * 收藏对象转为 文档对象
     */
    fun convertToDoc(): Doc {
        // Only the identity, owner, type, name, creation time and extension carry over. ownerId,
        // the collection fields, expiry, cost, md5, itemNamePath and extension1 are not copied
        // into the Doc.
        val doc = Doc()
        doc.id = this.id
        doc.volumeId = this.volumeId
        doc.volumeType = this.volumeType
        doc.ownerCode = this.ownerCode
        doc.createTime = this.itemCreateTime
        doc.fileType = this.itemFileType
        doc.docDisplayName = this.itemName
        doc.owner.userId = this.itemOwnerId
        doc.owner.name = this.itemOwner
        doc.docType = this.itemType
        doc.fileType = this.itemFileType
        doc.extension = this.fileExtension()
        return doc
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(volumeId)
        parcel.writeString(volumeType)
        parcel.writeString(ownerCode)
        parcel.writeString(ownerId)
        parcel.writeString(collectionId)
        parcel.writeString(collectionType)
        parcel.writeString(itemType)
        parcel.writeString(itemName)
        parcel.writeString(itemOwnerId)
        parcel.writeString(itemOwner)
        parcel.writeString(itemFileType)
        parcel.writeString(itemNamePath)
        parcel.writeString(itemPinyin)
        parcel.writeString(itemInitial)
        parcel.writeLong(itemCreateTime)
        parcel.writeLong(itemExpireTime)
        parcel.writeLong(cost)
        parcel.writeLong(collectionTime)

        // Booleans are written as 1 or 0; createFromParcel reads any non-zero value back as true.
        parcel.writeInt(if (reachable) 1 else 0)
        parcel.writeInt(if (favorite) 1 else 0)
        parcel.writeString(md5)
        // The count goes first so the reader knows how many key/value pairs follow; an empty map
        // writes just 0.
        parcel.writeInt(extension1.size)
        for ((k, v) in extension1) {
            // set key and value
            parcel.writeString(k)
            parcel.writeString(v)
        }
    }

    class Creator : Parcelable.Creator<DocCollection> {
        override fun createFromParcel(parcel: Parcel): DocCollection {
            // Reads must follow exactly the order used in writeToParcel, or values land in the
            // wrong fields. A null string read here throws NullPointerException because of the
            // non-null assertion.
            val id = parcel.readString()!!
            val volumeId = parcel.readString()!!
            val volumeType = parcel.readString()!!
            val ownerCode = parcel.readString()!!
            val ownerId = parcel.readString()!!
            val collectionId = parcel.readString()!!
            val collectionType = parcel.readString()!!
            val itemType = parcel.readString()!!
            val itemName = parcel.readString()!!
            val itemOwnerId = parcel.readString()!!
            val itemOwner = parcel.readString()!!
            val itemFileType = parcel.readString()!!
            val itemNamePath = parcel.readString()!!
            val itemPinyin = parcel.readString()!!
            val itemInitial = parcel.readString()!!
            val itemCreateTime = parcel.readLong()
            val itemExpireTime = parcel.readLong()
            val cost = parcel.readLong()
            val collectionTime = parcel.readLong()

            val reachable = parcel.readInt() != 0
            val favorite = parcel.readInt() != 0
            val md5 = parcel.readString()!!
            // s is the pair count written by writeToParcel and also sizes the HashMap's initial
            // capacity.
            val s = parcel.readInt()
            val extension1 = HashMap<String, String>(s)
            for (i in 0 until s) {
                // get key and value
                val key = parcel.readString()!!
                val value = parcel.readString()!!
                // A repeated key would overwrite the earlier value, though a map written by
                // writeToParcel has unique keys.
                extension1[key] = value
            }

            // The arguments are positional and must follow the constructor's parameter order.
            // favorite is passed explicitly, so its default based on collectionType is not
            // re-evaluated.
            return DocCollection(
                id, volumeId, volumeType, ownerCode, ownerId, collectionId, collectionType,
                itemType, itemName, itemOwnerId, itemOwner, itemFileType, itemNamePath, itemPinyin, itemInitial,
                itemCreateTime, itemExpireTime, cost, collectionTime, reachable, favorite, md5, extension1
            )
        }

        /**
         * Creates an array of the requested length with every slot null.
         */
        override fun newArray(size: Int): Array<DocCollection?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocCollection> = Creator()
    }
}
