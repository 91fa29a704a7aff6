/*
 * Models a document share record: its name, link, password, expiry settings, privacy flag and
 * limit, read from the JSON keys named in each SerializedName. The response and its Result both
 * implement Parcelable by writing a single int marker. Each CREATOR turns 0 into null and anything
 * else into a new object with default values, so none of the share fields survive a parcel round
 * trip.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class DocShareResult : BasicResponseJSON() {
    @SerializedName("result")
    var result = Result()

    class Result() : Parcelable {

        @SerializedName("name")
        var name: String? = null

        @SerializedName("url")
        var shareUrl: String? = null

        @SerializedName("password")
        var password: String? = null

        // Zero until set from expire_time; the expire_after_* counts below are held apart from it,
        // and each is zero when its key is missing.
        @SerializedName("expire_time")
        var expiredTime: Long = 0

        // The backticks quote the name so it is read as a plain identifier rather than the
        // visibility modifier; the JSON key is private.
        @SerializedName("private")
        var `private`: Boolean = false

        // The m prefix exists only in the Kotlin name; the JSON key stays limit.
        @SerializedName("limit")
        var mLimit: Int = 0

        @SerializedName("expire_after_days")
        var expireAfterDays: Long = 0

        @SerializedName("expire_after_hours")
        var expireAfterHours: Long = 0

        @SerializedName("expire_after_minutes")
        var expireAfterMinutes: Long = 0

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
                    // A parcel written by writeToParcel holds 1 here, so the read yields a fresh
                    // Result with null strings, zero times and false, not null.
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
        val CREATOR: Parcelable.Creator<DocShareResult> = object : Parcelable.Creator<DocShareResult> {
            override fun createFromParcel(parcel: Parcel): DocShareResult? {
                return if (parcel.readInt() == 0) {
                    null
                } else
                    DocShareResult()
            }

            override fun newArray(size: Int): Array<DocShareResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Only a presence marker is parcelled; the result is not.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
}
