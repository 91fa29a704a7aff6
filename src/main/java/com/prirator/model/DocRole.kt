/*
 * Describes a role entry parsed from JSON (name, property, sort order, state flags, refresh time
 * and a nested RoleId) and parcels it field by field in constructor order. The nested RoleId is
 * written inline by its own writeToParcel and rebuilt through RoleId's CREATOR, so its bytes
 * follow refreshTime directly with no type tag.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class DocRole(
    @SerializedName("name") var name: String = "",
    @SerializedName("property") var property: String = "",
    @SerializedName("sort") var sort: Int = 0,
    @SerializedName("system") var system: Boolean = true,
    @SerializedName("pinned") var pinned: Boolean = true,
    @SerializedName("expanded") var expanded: Boolean = true,
    @SerializedName("disabled") var disabled: Boolean = true,
    @SerializedName("refresh_time") var refreshTime: Long = 0,
    @SerializedName("role_id") var roleId: RoleId = RoleId()

) : Parcelable {

    /**
     * Not part of the constructor and never written to the parcel, so after a parcel round trip it
     * is back to "".
     */
    var parentId = ""

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(property)
        dest.writeInt(sort)
        dest.writeInt(if (system) 1 else 0)
        dest.writeInt(if (pinned) 1 else 0)
        dest.writeInt(if (expanded) 1 else 0)
        dest.writeInt(if (disabled) 1 else 0)
        dest.writeLong(refreshTime)
        // Writing inline instead of with writeParcelable stores no class name, which is why the
        // reader must call RoleId's creator directly.
        roleId.writeToParcel(dest, 0)
    }

    companion object CREATOR : Parcelable.Creator<DocRole> {
        override fun createFromParcel(parcel: Parcel): DocRole {
            return DocRole(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    (RoleId::class.java.getField("CREATOR").get(null) as Parcelable.Creator<RoleId>).createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<DocRole?> {
            return arrayOfNulls(size)
        }
    }
}
