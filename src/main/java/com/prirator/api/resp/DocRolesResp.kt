/*
 * Holds a reply whose "result" array Gson maps into a list of Result entries, each wrapping one
 * DocRole under "role". Each Result and the response itself parcel only a one-int presence flag,
 * and their creators return fresh defaults.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocRole

class DocRolesResp : BasicResponseJSON() {
    /**
     * Declared val, so callers can change the list's contents but cannot replace the list itself.
     */
    @SerializedName("result")
    val result: ArrayList<Result> = arrayListOf()


    class Result : Parcelable {

        @SerializedName("role")
        var docRole: DocRole = DocRole()

        companion object CREATOR : Parcelable.Creator<Result?> {
            override fun createFromParcel(parcel: Parcel): Result? {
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

    companion object CREATOR : Parcelable.Creator<DocRolesResp?> {
        override fun createFromParcel(parcel: Parcel): DocRolesResp? {
            // A nonzero flag gives a response with an empty list; zero gives null.
            return if (parcel.readInt() != 0) DocRolesResp() else null
        }

        override fun newArray(size: Int): Array<DocRolesResp?> {
            return arrayOfNulls(size)
        }
    }

    // Only a presence marker is parcelled, not the fields
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
