package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Volume

/**
 * Response for the associate endpoint; Gson fills the fields from JSON, parcelling carries the base
 * fields and the result.
 */
class DocAssociateResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()


    /**
     * Wraps the "records" list so Gson can map the nested result object.
     */
    class Result : Parcelable {

        @SerializedName("records")
        var associates: ArrayList<Volume> = arrayListOf()

        companion object CREATOR : Parcelable.Creator<Result?> {
            override fun createFromParcel(parcel: Parcel): Result? {
                // A zero marker yields null; any other value yields a Result with the parcelled
                // associates.
                return if (parcel.readInt() != 0) Result().also {
                    parcel.readList(it.associates, Volume::class.java.classLoader)
                } else null
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes the presence marker followed by the associates.
            parcel.writeInt(1)
            parcel.writeList(associates)
        }
    }

    companion object CREATOR : Parcelable.Creator<DocAssociateResp?> {
        override fun createFromParcel(parcel: Parcel): DocAssociateResp? {
            // Reads the base fields, then the result, in the order writeToParcel writes them.
            return if (parcel.readInt() != 0) DocAssociateResp().also {
                it.status = parcel.readInt()
                it.message = parcel.readString()
                it.result = Result.createFromParcel(parcel) ?: Result()
            } else null
        }

        override fun newArray(size: Int): Array<DocAssociateResp?> {
            return arrayOfNulls(size)
        }
    }

    // A presence marker, then the base fields and the result
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        super.writeToParcel(parcel, flags)
        result.writeToParcel(parcel, flags)
    }
}
