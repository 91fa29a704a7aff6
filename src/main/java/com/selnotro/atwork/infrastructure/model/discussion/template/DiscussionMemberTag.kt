/*
 * Describes a member tag of a discussion template, ordered by sort and identified by id alone. It
 * crosses a Parcel as one Gson JSON string, written by writeToParcel and parsed back by the
 * CREATOR.
 */
package com.selnotro.atwork.infrastructure.model.discussion.template

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A tag the members of a discussion can be grouped by, in its template's order. */
class DiscussionMemberTag(var id: String, var name: String?) : Parcelable, Comparable<DiscussionMemberTag> {
    var sort: Int = 0

    /**
     * Returns the name as is; the context is not used.
     */
    fun getLabelI18n(context: Context): String? = name

    /**
     * Orders by ascending sort, by subtraction; e.g. sorts 2 and 5 give -3, so the first tag comes
     * before the second.
     */
    override fun compareTo(other: DiscussionMemberTag) = sort - other.sort

    override fun equals(other: Any?) = other is DiscussionMemberTag && other.id == id

    override fun hashCode() = id.hashCode()

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DiscussionMemberTag> {
        override fun createFromParcel(source: Parcel): DiscussionMemberTag = Gson().fromJson(source.readString(), DiscussionMemberTag::class.java)
        override fun newArray(size: Int) = arrayOfNulls<DiscussionMemberTag>(size)
    }
}
