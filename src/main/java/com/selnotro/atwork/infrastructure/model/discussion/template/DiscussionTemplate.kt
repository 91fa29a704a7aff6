package com.selnotro.atwork.infrastructure.model.discussion.template

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.google.gson.Gson

/**
 * A discussion template: its label (a colour label "text:RRGGBB", else an image media id), the
 * member tags and the feature entries a discussion made from it starts with.
 */
class DiscussionTemplate : Parcelable, Comparable<DiscussionTemplate> {
    var id: String = ""
    var name: String? = null
    var label: String? = null
    var sort: Int = 0
    @SerializedName("tag_pinned")
    var tagPinned = false
    var tags: List<DiscussionMemberTag>? = null
    var features: List<DiscussionFeature>? = null

    fun isCommonNoTemplate() = id.isEmpty()

    fun isColorLabel() = label?.contains(":") == true

    fun getLabelColorStr() = "#" + (label?.substringAfterLast(":") ?: "")

    val labelContent: String? get() = if (isColorLabel()) label?.substringBeforeLast(":") else null

    fun getLabelI18n(context: Context): String? = label

    override fun compareTo(other: DiscussionTemplate) = sort - other.sort

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DiscussionTemplate> {
        /** The "no template" choice: a plain discussion. */
        @JvmStatic
        fun creteCommonTemplate() = DiscussionTemplate()

        override fun createFromParcel(source: Parcel): DiscussionTemplate = Gson().fromJson(source.readString(), DiscussionTemplate::class.java)
        override fun newArray(size: Int) = arrayOfNulls<DiscussionTemplate>(size)
    }
}
