/*
 * Carries a list of Doc records together with counts, size limits, share settings, a role, role
 * ids and access flags, and moves all of it across an Android Parcel field by field. DocsResult
 * writes nothing of its own and hands the parcel to Result, whose writeToParcel and CREATOR must
 * stay in the same field order. Lists go out as a count followed by each element, and booleans as
 * 1 or 0 ints. The single DocRole is written inline through its own writeToParcel, and reading
 * mirrors each of these steps.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc
import com.prirator.model.DocRole
import com.prirator.model.RoleId

/**
 * The default Result lets the class be built with no arguments; CREATOR passes in a Result read
 * from the parcel instead.
 */
class DocsResult(@SerializedName("result")val result: Result = Result()) : BasicResponseJSON() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Passes 0 rather than flags, so the records inside Result are also written with 0.
        result.writeToParcel(dest, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocsResult> = object : Parcelable.Creator<DocsResult> {
            override fun createFromParcel(parcel: Parcel): DocsResult {
                // Consumes exactly what writeToParcel produced, so anything written after this
                // object in the same parcel starts where Result stops reading.
                return DocsResult(Result.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<DocsResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Result(
        @SerializedName("volume_type") var volumeType: String = "",
        @SerializedName("records") var records: List<Doc> = ArrayList(),
        @SerializedName("share_item_expire_after_mills") var shareItemExpireAfterMills: Long = 0,
        @SerializedName("max_share_item_size") var maxShareItemSize: Long = 0,
        @SerializedName("readonly") var readOnly: Boolean = false,
        @SerializedName("total_count") var totalCount: Int = 0,
        @SerializedName("watermark") var watermark: String = "",
        @SerializedName("max_share_items") var maxShareItems: Int = 0,
        @SerializedName("max_file_size") var maxFileSize: Long = 0,
        @SerializedName("total_size") var totalSize: Long = 0,
        @SerializedName("role") var role: DocRole = DocRole(),
        @SerializedName("roles") var roles: List<RoleId> = ArrayList(),
        @SerializedName("share_item_default_mills") var shareItemDefaultMills: Long = 0,
        @SerializedName("expire_after_mills") var expireAfterMills:Long = 0,
        @SerializedName("max_size") var maxSize: Long = 0,
        @SerializedName("shareable") var shareable: Boolean = true,
        @SerializedName("acl") var acl: Int = 0
    ) : Parcelable {
        /**
         * These three have no SerializedName, and CREATOR leaves them at these defaults;
         * refreshTime starts at -1, not 0.
         */
        var volumeId:String = ""
        var parentId:String = ""
        var refreshTime: Long = -1

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(volumeType)
            // Count first, then each Doc through writeParcelable, which also records the class
            // name; two records write 2 followed by two Doc entries.
            dest.writeInt(records.size)
            records.forEach {
                dest.writeParcelable(it, flags)
            }
            dest.writeLong(shareItemExpireAfterMills)
            dest.writeLong(maxShareItemSize)
            // Booleans travel as ints, true as 1 and false as 0; reading treats any nonzero value
            // as true.
            dest.writeInt(if (readOnly) 1 else 0)
            dest.writeInt(totalCount)
            dest.writeString(watermark)
            dest.writeInt(maxShareItems)
            dest.writeLong(maxFileSize)
            dest.writeLong(totalSize)
            // Written inline without a class name, so the reader must call DocRole.CREATOR
            // directly at exactly this position.
            role.writeToParcel(dest, 0)
            dest.writeInt(roles.size)
            roles.forEach {
                it.writeToParcel(dest, 0)
            }
            dest.writeLong(shareItemDefaultMills)
            dest.writeLong(expireAfterMills)
            dest.writeLong(maxSize)
            dest.writeInt(if (shareable) 1 else 0)
            dest.writeInt(acl)
        }

        /**
         * Naming the companion CREATOR gives Result the static CREATOR field that Android looks
         * up, and lets DocsResult call Result.CREATOR.
         */
        companion object CREATOR : Parcelable.Creator<Result> {
            // Reads back in the same order as writeToParcel; volumeId, parentId and refreshTime are not parcelled.
            override fun createFromParcel(parcel: Parcel): Result {
                // The !! turns a null string in the parcel into a NullPointerException instead of
                // a null volumeType.
                val volumeType = parcel.readString()!!
                var recordCount = parcel.readInt()
                val records = ArrayList<Doc>(recordCount)
                // Counts down to zero: with recordCount 2 the loop reads two Docs and stops; a
                // negative count fails earlier, in the ArrayList constructor.
                while (recordCount != 0) {
                    // Result's class loader resolves the Doc class named in the parcel, and a null
                    // entry fails at the !!.
                    records.add(parcel.readParcelable<Doc>(Result::class.java.classLoader)!!)
                    recordCount--
                }
                val shareItemExpireAfterMills = parcel.readLong()
                val maxShareItemSize = parcel.readLong()
                val readOnly = parcel.readInt() != 0
                val totalCount = parcel.readInt()
                val watermark = parcel.readString()!!
                val maxShareItems = parcel.readInt()
                val maxFileSize = parcel.readLong()
                val totalSize = parcel.readLong()
                val role = DocRole.CREATOR.createFromParcel(parcel)
                var roleCount = parcel.readInt()
                val roles = ArrayList<RoleId>(roleCount)
                while (roleCount != 0) {
                    // Looks up RoleId's public static CREATOR by reflection for every element;
                    // getField throws NoSuchFieldException if RoleId exposes none, and the cast is
                    // unchecked.
                    roles.add((RoleId::class.java.getField("CREATOR").get(null) as Parcelable.Creator<RoleId>).createFromParcel(parcel))
                    roleCount--
                }
                val shareItemDefaultMills = parcel.readLong()
                val expireAfterMills = parcel.readLong()
                val maxSize = parcel.readLong()
                val shareable = parcel.readInt() != 0
                val acl = parcel.readInt()
                // Arguments follow the constructor's parameter order, which matches the write
                // order above.
                return Result(volumeType, records, shareItemExpireAfterMills, maxShareItemSize, readOnly, totalCount,
                        watermark, maxShareItems, maxFileSize, totalSize, role, roles, shareItemDefaultMills,
                        expireAfterMills, maxSize, shareable, acl)
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }
}
