/*
 * Holds a role id, a list of scopes and a list of DocRolesMetaData, serialized by Gson and also
 * parcelable. writeToParcel writes the id, then writes each list as a count followed by its items.
 * Creator reads them back in exactly that order, so the two methods must be changed together.
 */
package com.prirator.api.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DocRolesOpsReq(
        @SerializedName("role_id")
        var roleId: String = "",
        @SerializedName("scopes")
        val scopes: ArrayList<String?> = arrayListOf(),
        @SerializedName("metadata")
        val metadatas: ArrayList<DocRolesMetaData> = arrayListOf()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roleId)
        //scopes
        parcel.writeInt(scopes.size)
        for (scope in scopes) {
            parcel.writeString(scope)
        }
        //metadatas
        parcel.writeInt(metadatas.size)
        for (meta in metadatas) {
            // Each entry writes its fields inline with no marker of its own, so it must be read
            // back through DocRolesMetaData.CREATOR.
            meta.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DocRolesOpsReq> {
        override fun createFromParcel(parcel: Parcel): DocRolesOpsReq {
            return DocRolesOpsReq(
                    parcel.readString()!!,
                    mutableListOf<String?>().apply {
                        // For example, scopes ["a", null] are read as the count 2, then "a" and
                        // null, since scope entries may be null, unlike roleId.
                        val size = parcel.readInt()
                        for (i in 0 until size) {
                            add(parcel.readString())
                        }
                    }.toCollection(ArrayList()),
                    mutableListOf<DocRolesMetaData>().apply {
                        val size = parcel.readInt()
                        for (i in 0 until size) {
                            add(DocRolesMetaData.CREATOR.createFromParcel(parcel))
                        }
                    }.toCollection(ArrayList())
            )
        }

        override fun newArray(size: Int): Array<DocRolesOpsReq?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocRolesOpsReq> = Creator()
    }
}
