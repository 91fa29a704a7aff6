/*
 * Holds a server response whose result carries a list of document shares, with fields filled from
 * the JSON keys named in SerializedName. The response and its nested Result both pass through an
 * Android Parcel by writing one int marker. Each CREATOR reads that int back and turns 0 into null
 * and any other value into a new instance with default fields. A parcelled response therefore
 * comes back with an empty items list.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocShare

class DocShareListResp : BasicResponseJSON() {

    /**
     * Starts as an empty Result, so the field holds a value even when the JSON carries no result
     * key.
     */
    var result = Result()

    class Result : Parcelable {

        @SerializedName("items")
        var items: ArrayList<DocShare> = arrayListOf()

        override fun describeContents(): Int {
            return 0
        }

        // Only a presence marker is parcelled; the items are not.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
                override fun createFromParcel(parcel: Parcel): Result? {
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
        val CREATOR: Parcelable.Creator<DocShareListResp> = object : Parcelable.Creator<DocShareListResp> {
            override fun createFromParcel(parcel: Parcel): DocShareListResp? {
                return if (parcel.readInt() == 0) {
                    null
                } else
                    DocShareListResp()
            }

            override fun newArray(size: Int): Array<DocShareListResp?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Only a presence marker is parcelled; the result is not.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
}
