/*
 * Display record for a role holder (id, avatar, name, path and whether it is an organisation),
 * parcelled as four strings and one int in constructor order and read back in the same order.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable

class DocRoleView(
    var id: String = "",
    var avatar: String = "",
    var name: String = "",
    var path: String = "",
    var isOrg: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(avatar)
        dest.writeString(name)
        dest.writeString(path)
        // Stored as 1 or 0; on reading, any nonzero value means true.
        dest.writeInt(if (isOrg) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<DocRoleView> {
        override fun createFromParcel(parcel: Parcel): DocRoleView {
            // Reads follow the write order exactly; the !! fails only if a null string was
            // written, which the non-null properties never produce.
            return DocRoleView(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<DocRoleView?> {
            return arrayOfNulls(size)
        }
    }
}
