/*
 * Wraps one DiscussionTemplate parsed from "result" and makes the response Parcelable so it can
 * travel through Android Parcels. writeToParcel writes only the template, and CREATOR reads it
 * back as the sole constructor argument.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.google.gson.annotations.SerializedName

data class DiscussionTemplateResponse(@SerializedName("result") var template: DiscussionTemplate?): BasicResponseJSON(), Parcelable{

    override fun writeToParcel(dest: Parcel, flags: Int) =
        with(dest) {
            // A null template is written as a null marker, and readParcelable returns null for it.
            writeParcelable(template, flags)
        }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscussionTemplateResponse> = object : Parcelable.Creator<DiscussionTemplateResponse> {
            // Reads the one value that writeToParcel wrote, and the class loader lets Android
            // locate DiscussionTemplate's own CREATOR.
            override fun createFromParcel(source: Parcel): DiscussionTemplateResponse = DiscussionTemplateResponse(
                source.readParcelable<DiscussionTemplate>(DiscussionTemplateResponse::class.java.classLoader)
            )
            override fun newArray(size: Int): Array<DiscussionTemplateResponse?> = arrayOfNulls(size)
        }
    }
}
