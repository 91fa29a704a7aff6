/*
 * Holds a Doc list reply: Gson maps "result" into a nested Result with "records" and
 * "total_count". The response and Result each parcel a single presence int, and their creators
 * rebuild them with default values.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc

class DocExpiringListResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()


    class Result : Parcelable {

        @SerializedName("records")
        var records: List<Doc> = arrayListOf()

        // Parsed separately from records, so it need not equal records.size; it is 0 when the key
        // is missing.
        @SerializedName("total_count")
        var totalCount: Int = 0


        companion object CREATOR : Parcelable.Creator<Result?> {
            override fun createFromParcel(parcel: Parcel): Result? {
                // A nonzero flag yields an empty records list and a count of 0; zero gives null.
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

    companion object CREATOR : Parcelable.Creator<DocExpiringListResp?> {
        override fun createFromParcel(parcel: Parcel): DocExpiringListResp? {
            return if (parcel.readInt() != 0) DocExpiringListResp() else null
        }

        override fun newArray(size: Int): Array<DocExpiringListResp?> {
            return arrayOfNulls(size)
        }
    }

    // Only a presence marker is parcelled, not the fields
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
