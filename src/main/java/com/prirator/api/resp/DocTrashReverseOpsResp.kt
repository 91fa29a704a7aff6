/*
 * Holds a response whose result is an ops string plus a list of Doc records, read from the JSON
 * keys ops and items. The response and its Result each write only the int 1 when parcelled. The
 * matching creators map 0 to null and any other int to a new default object, so a Result read from
 * a parcel has an empty ops string and an empty Doc list.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc

class DocTrashReverseOpsResp : BasicResponseJSON() {
    @SerializedName("result")
    var result = Result()

    class Result() : Parcelable {

        @SerializedName("ops")
        var ops = ""

        // Typed as a read-only List of Doc; the default is an empty ArrayList, which a parsed
        // items array takes the place of.
        @SerializedName("items")
        var items: List<Doc> = ArrayList()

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
                    // A parcel written by this class holds 1 here, so the branch returns a fresh
                    // Result whose items list is empty.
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
        val CREATOR: Parcelable.Creator<DocTrashReverseOpsResp> = object : Parcelable.Creator<DocTrashReverseOpsResp> {
            override fun createFromParcel(parcel: Parcel): DocTrashReverseOpsResp? {
                // Reads only the marker int; nothing beyond it was written, so the result field
                // keeps its default.
                return if (parcel.readInt() == 0) {
                    null
                } else
                    DocTrashReverseOpsResp()
            }

            override fun newArray(size: Int): Array<DocTrashReverseOpsResp?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Only a presence marker is parcelled; the result is not.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
}
