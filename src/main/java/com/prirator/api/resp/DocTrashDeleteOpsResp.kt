/*
 * Holds a response whose result is an ops string and a list of string items, read from the JSON
 * keys ops and items. Parcelling writes just the int 1 for both the response and its Result. The
 * creators read one int and return null for 0 or a new default object otherwise, so an unparcelled
 * result has an empty ops string and no items.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class DocTrashDeleteOpsResp : BasicResponseJSON() {
    @SerializedName("result")
    var result = Result()

    class Result() : Parcelable {

        @SerializedName("ops")
        var ops = ""

        @SerializedName("items")
        var items: List<String> = ArrayList()

        // Only a presence marker is parcelled; the fields are not.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
                override fun createFromParcel(parcel: Parcel): Result? {
                    // Consumes exactly one int, matching the single int that writeToParcel puts
                    // out; with the value 1 this returns a new Result.
                    return if (parcel.readInt() == 0) {
                        null
                    } else
                        Result()
                }

                override fun newArray(size: Int): Array<Result?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocTrashDeleteOpsResp> = object : Parcelable.Creator<DocTrashDeleteOpsResp> {
            override fun createFromParcel(parcel: Parcel): DocTrashDeleteOpsResp? {
                // Reads only the marker int; the response's Result stays at its defaults because
                // nothing else was written.
                return if (parcel.readInt() == 0) {
                    null
                } else
                    DocTrashDeleteOpsResp()
            }

            override fun newArray(size: Int): Array<DocTrashDeleteOpsResp?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Only a presence marker is parcelled; the result is not.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
}
