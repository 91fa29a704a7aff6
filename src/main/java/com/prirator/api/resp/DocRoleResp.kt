/*
 * Holds a reply pairing one Doc under "item" with an integer "acl", which Gson maps into the
 * nested Result. Both Result and the outer response write a single presence int to a parcel and
 * rebuild with defaults, so the Doc and acl are not carried across.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc

class DocRoleResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()


    class Result : Parcelable {

        @SerializedName("item")
        var doc: Doc = Doc()


        // Defaults to 0 when the reply has no "acl" key, and holds 0 again after a parcel round
        // trip.
        @SerializedName("acl")
        var acl: Int = 0

        companion object CREATOR : Parcelable.Creator<Result?> {
            override fun createFromParcel(parcel: Parcel): Result? {
                // A nonzero flag yields an empty Doc with acl 0; zero gives null.
                return if (parcel.readInt() != 0) Result() else null
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    companion object CREATOR : Parcelable.Creator<DocRoleResp?> {
        override fun createFromParcel(parcel: Parcel): DocRoleResp? {
            return if (parcel.readInt() != 0) DocRoleResp() else null
        }

        override fun newArray(size: Int): Array<DocRoleResp?> {
            return arrayOfNulls(size)
        }


    }

    // Only a presence marker is parcelled, not the fields
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
