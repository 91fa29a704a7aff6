/*
 * Server reply carrying a file id and a link id, which can be written to and rebuilt from an
 * Android Parcel. writeToParcel writes a presence flag of 1, then the superclass fields, then the
 * nested Result with its own flag and two strings. Creator reads them back in that same order,
 * taking status as an int and message as a string. The superclass must write exactly those two
 * values.
 */
package com.selnotro.atwork.api.sdk.chat

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class LinkMediaResp() : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()

    class Result() : Parcelable {
        @SerializedName("id")
        lateinit var fileId: String

        @SerializedName("link_id")
        lateinit var linkedId: String

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, parcelableFlags: Int) {
            parcel.writeInt(1)
            // Uninitialized lateinit ids are written as null so writing never throws. On reading,
            // a null leaves the property uninitialized.
            parcel.writeString(if (::fileId.isInitialized) fileId else null)
            parcel.writeString(if (::linkedId.isInitialized) linkedId else null)
        }

        class Creator : Parcelable.Creator<LinkMediaResp.Result?> {
            override fun createFromParcel(parcel: Parcel): LinkMediaResp.Result? {
                // A zero flag gives null. writeToParcel always writes 1.
                if (parcel.readInt() != 0) {
                    val result = LinkMediaResp.Result()
                    parcel.readString()?.let { result.fileId = it }
                    parcel.readString()?.let { result.linkedId = it }
                    return result
                }
                return null
            }

            override fun newArray(size: Int): Array<LinkMediaResp.Result?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which Android looks up by name when
             * unparceling.
             */
            @JvmField
            val CREATOR = Creator()
        }
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        super.writeToParcel(parcel, flags)
        result.writeToParcel(parcel, flags)
    }

    class Creator : Parcelable.Creator<LinkMediaResp?> {
        override fun createFromParcel(parcel: Parcel): LinkMediaResp? {
            if (parcel.readInt() != 0) {
                val resp = LinkMediaResp()
                resp.status = parcel.readInt()
                resp.message = parcel.readString()
                // If Result reads back null, resp keeps the empty Result from its initializer.
                Result.CREATOR.createFromParcel(parcel)?.let { resp.result = it }
                return resp
            }
            return null
        }

        override fun newArray(size: Int): Array<LinkMediaResp?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
