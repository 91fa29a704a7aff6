/*
 * Collects the parameters of one document request into a single object that is built step by step.
 * A caller creates a Builder with an optional Activity, chains setters that each store one value
 * and return the same Builder, then calls build(). The private constructor copies the Builder's
 * values into internal properties, which only code in the same module can read or change. Any
 * value the caller never sets keeps the default shown, and the defaults match between the two
 * classes.
 */
package com.prirator.api.request

import android.app.Activity

/**
 * The constructor is private, so DocCommonReq.Builder.build() is the only way to create an
 * instance.
 */
class DocCommonReq private constructor(builder: Builder){
    internal var activity: Activity? = null
    /**
     * The Builder has no counterpart for id, so a freshly built request always starts with an
     * empty id.
     */
    internal var id: String = ""
    internal var volumeId: String = ""
    internal var itemId: String = ""
    internal var volumeType: String = ""
    internal var ownerCode: String = ""
    internal var ops: String = ""
    /**
     * isDir is an Int rather than a Boolean, and -1 is what it holds when the caller never sets
     * it.
     */
    internal var isDir: Int = -1
    internal var parentId: String = ""
    /**
     * Defaults to DocRequestLimit (300), the same default the Builder uses, so both start at 300.
     */
    internal var requestLimit: Int = DocRequestLimit
    internal var requestSkip: Int = 0
    internal var digest: String = ""
    internal var fileName: String = ""
    internal var fileSize: Long = 0L
    internal var params: String = ""
    internal var fileType: String = ""
    internal var roleId: String = ""
    internal var collectionType: String = ""
    internal var moveMode: Int = 0
    internal var downloadUrl: String = ""
    internal var dismissActivity: Boolean = false

    /**
     * This init block runs after the property initializers above, so each builder value overwrites
     * its default; the assignments are independent of each other, so their order does not matter.
     */
    init {
        this.activity = builder.activity
        this.volumeId = builder.volumeId
        this.itemId = builder.itemId
        this.volumeType = builder.volumeType
        this.ownerCode = builder.ownerCode
        this.ops = builder.ops
        this.isDir = builder.isDir
        this.parentId = builder.parentId
        this.requestLimit = builder.requestLimit
        this.requestSkip = builder.requestSkip
        this.digest = builder.digest
        this.fileName = builder.fileName
        this.fileSize = builder.fileSize
        this.params = builder.params
        this.fileType = builder.fileType
        this.roleId = builder.roleId
        this.collectionType = builder.collectionType
        this.moveMode = builder.moveMode
        this.downloadUrl = builder.downloadUrl
        this.dismissActivity = builder.dismissActivity
    }

    /**
     * The Builder's properties are public vars, so assigning one directly has the same effect as
     * calling the matching setter.
     */
    class Builder(var activity: Activity?) {
        var volumeId: String = ""
        var itemId: String = ""
        var volumeType: String = ""
        var ownerCode: String = ""
        var ops: String = ""
        var isDir: Int = -1
        var parentId: String = ""
        var requestLimit: Int = DocRequestLimit
        var requestSkip: Int = 0
        var digest: String = ""
        var fileName: String = ""
        var fileSize: Long = 0L
        var params: String = ""
        var fileType: String = ""
        var roleId: String = ""
        var collectionType: String = ""
        var moveMode: Int = 0
        var downloadUrl: String = ""
        var dismissActivity: Boolean = false

        /**
         * Each setter stores its argument and returns this, which allows chains such as
         * Builder(activity).volumeId(v).itemId(i).build().
         */
        fun volumeId(volumeId: String): Builder {
            this.volumeId = volumeId
            return this
        }

        fun itemId(itemId: String): Builder {
            this.itemId = itemId
            return this
        }

        fun volumeType(volumeType: String): Builder {
            this.volumeType = volumeType
            return this
        }

        fun ownerCode(ownerCode: String): Builder {
            this.ownerCode = ownerCode
            return this
        }

        fun ops(ops: String): Builder {
            this.ops = ops
            return this
        }

        fun isDir(isDir: Int): Builder {
            this.isDir = isDir
            return this
        }

        fun parentId(parentId: String): Builder {
            this.parentId = parentId
            return this
        }

        fun requestLimit(requestLimit: Int): Builder {
            this.requestLimit = requestLimit
            return this
        }

        fun requestSkip(requestSkip: Int): Builder {
            this.requestSkip = requestSkip
            return this
        }

        fun digest(digest: String): Builder {
            this.digest = digest
            return this
        }

        fun fileSize(fileSize: Long): Builder {
            this.fileSize = fileSize
            return this
        }

        fun fileName(fileName: String): Builder {
            this.fileName = fileName
            return this
        }

        fun params(params: String): Builder {
            this.params = params
            return this
        }

        fun fileType(fileType: String): Builder {
            this.fileType = fileType
            return this
        }

        fun roleId(roleId: String): Builder {
            this.roleId = roleId
            return this
        }

        fun collectionType(collectionType: String): Builder {
            this.collectionType = collectionType
            return this
        }

        fun moveMode(moveMode: Int): Builder {
            this.moveMode = moveMode
            return this
        }

        fun downloadUrl(downloadUrl: String): Builder {
            this.downloadUrl = downloadUrl
            return this
        }

        fun dismissActivity(dismissActivity: Boolean): Builder {
            this.dismissActivity = dismissActivity
            return this
        }

        /**
         * Values are read once, at this call, so later changes to the Builder do not reach a
         * request that is already built; calling build() twice yields two separate requests with
         * equal values.
         */
        fun build(): DocCommonReq {
            return DocCommonReq(this)
        }
    }
}
