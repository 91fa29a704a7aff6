/*
 * DocOwner holds an owner's domain id, user id, username and name as read by Gson from JSON. It
 * implements Parcelable by writing these four strings in order and reading them back in the same
 * order. DocEditHistory embeds it inline in its own parcel.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class DocOwner(

    @SerializedName("domain_id")
    var domainId: String = "",

    @SerializedName("user_id")
    var userId: String = "",

    @SerializedName("username")
    var username: String = "",

    @SerializedName("name")
    var name: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(domainId)
        dest.writeString(userId)
        dest.writeString(username)
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DocOwner> {
        override fun createFromParcel(`in`: Parcel): DocOwner {
            // Kotlin evaluates arguments left to right, so the four reads fill domainId, userId,
            // username and name in the order writeToParcel wrote them. A null string at any
            // position throws NullPointerException.
            return DocOwner(`in`.readString()!!, `in`.readString()!!, `in`.readString()!!, `in`.readString()!!)
        }

        override fun newArray(size: Int): Array<DocOwner?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocOwner> = Creator()
    }
}
