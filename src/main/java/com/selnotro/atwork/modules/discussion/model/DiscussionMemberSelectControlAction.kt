package com.selnotro.atwork.modules.discussion.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.ShowListItem

/**
 * What the discussion member picker shows and allows: the discussion, the members picked already
 * (sent as their ids), how many may be picked (selectMode) and the meeting invite it serves, if any.
 */
class DiscussionMemberSelectControlAction() : Parcelable {

    var discussionId: String? = null

    /** 1: pick one member; 3: pick several; 4: pick several to invite to a meeting */
    var selectMode: Int = 3

    /** 2: the members' avatars only; 3: the meeting's layout */
    var displayMode: Int = 1

    var selectedContacts: List<ShowListItem> = emptyList()
        set(value) {
            field = value
            selectedContactIds = value.map { it.id }
        }

    /** the ids of selectedContacts, what the picker reads */
    var selectedContactIds: List<String> = emptyList()
        private set

    /** a member picked already may be unpicked */
    var selectedAllowedRemove: Boolean = false

    /** the pick may be confirmed with nobody picked */
    var selectCanNoOne: Boolean = false

    /** the login user is not offered */
    var filterMe: Boolean = true

    var ciscoAction: String? = null

    var ciscoMeetingId: String? = null

    private constructor(parcel: Parcel) : this() {
        discussionId = parcel.readString()
        selectMode = parcel.readInt()
        displayMode = parcel.readInt()
        selectedContactIds = parcel.createStringArrayList() ?: emptyList()
        selectedAllowedRemove = parcel.readInt() == 1
        selectCanNoOne = parcel.readInt() == 1
        filterMe = parcel.readInt() == 1
        ciscoAction = parcel.readString()
        ciscoMeetingId = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(discussionId)
        dest.writeInt(selectMode)
        dest.writeInt(displayMode)
        dest.writeStringList(selectedContactIds)
        dest.writeInt(if (selectedAllowedRemove) 1 else 0)
        dest.writeInt(if (selectCanNoOne) 1 else 0)
        dest.writeInt(if (filterMe) 1 else 0)
        dest.writeString(ciscoAction)
        dest.writeString(ciscoMeetingId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DiscussionMemberSelectControlAction> {
        override fun createFromParcel(parcel: Parcel) = DiscussionMemberSelectControlAction(parcel)
        override fun newArray(size: Int): Array<DiscussionMemberSelectControlAction?> = arrayOfNulls(size)
    }
}
