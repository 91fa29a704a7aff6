/*
 * Holds a page of document edit history entries, which Gson maps from "result" into a nested
 * Result with a "records" list. Both the outer response and Result are Parcelable, and each writes
 * a single presence flag that its creator reads back.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocEditHistory

class DocEditHistoryListResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()

    companion object CREATOR : Parcelable.Creator<DocEditHistoryListResp?> {
        override fun createFromParcel(parcel: Parcel): DocEditHistoryListResp? {
            // Reads one int: a nonzero value builds a fresh response whose Result has no records,
            // and zero gives null.
            return if (parcel.readInt() != 0) DocEditHistoryListResp() else null
        }

        override fun newArray(size: Int): Array<DocEditHistoryListResp?> {
            return arrayOfNulls(size)
        }
    }

    // Only a presence marker is parcelled, not the fields
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Result : Parcelable {
        @SerializedName("records")
        var records: List<DocEditHistory> = arrayListOf()

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Uses the same one-int layout as the outer class, so a Result parcelled on its own comes
         * back with an empty records list.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<Result?> {
            override fun createFromParcel(parcel: Parcel): Result? {
                return if (parcel.readInt() != 0) Result() else null
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }

    }
}
