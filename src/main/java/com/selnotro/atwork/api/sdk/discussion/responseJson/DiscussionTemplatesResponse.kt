/*
 * Parcelable response holding the DiscussionTemplate list that Gson reads from "result", with an
 * empty list as the default. writeToParcel writes a count and then each template. createFromParcel
 * reads that count and then reads the same number of templates in order, rebuilding an ArrayList.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.google.gson.annotations.SerializedName

data class DiscussionTemplatesResponse(@SerializedName("result") var discussionTemplates: List<DiscussionTemplate> = arrayListOf()): BasicResponseJSON(),Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) =
        with(dest) {
            // The size prefix tells the reader how many items follow, so three templates are
            // written as the int 3 and then three parcelables.
            writeInt(discussionTemplates.size)
            discussionTemplates.forEach {
                writeParcelable(it, flags)
            }
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscussionTemplatesResponse> = object : Parcelable.Creator<DiscussionTemplatesResponse> {

            override fun createFromParcel(source: Parcel): DiscussionTemplatesResponse {

                return DiscussionTemplatesResponse(source.run {
                    // Must be read first, mirroring the write order, or every following read would
                    // be misaligned.
                    val size = readInt()
                    val arrayList = arrayListOf<DiscussionTemplate>()
                    // For a size of 0 the loop never runs, and the result is an empty list.
                    for(i in 0 until size){
                        // The !! throws a NullPointerException if an entry reads back as null.
                        arrayList.add(source.readParcelable(DiscussionTemplatesResponse::class.java.classLoader)!!)
                    }
                    arrayList
                })
            }

            override fun newArray(size: Int): Array<DiscussionTemplatesResponse?> = arrayOfNulls(size)
        }
    }
}
