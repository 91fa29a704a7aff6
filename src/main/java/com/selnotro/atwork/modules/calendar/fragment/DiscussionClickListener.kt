/*
 * Reads the fragment's schedulesListData on each tap and does nothing when it is null. With
 * exactly one attendee it builds a User from that attendee's id, domain and name and hands it to
 * doSendMessage. Otherwise it opens the schedule's discussion by id, asking CalendarService to
 * create one first when the id is null or empty.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.view.View

import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * A tap on a schedule's group chat: with one attendee, the chat with that attendee; else the
 * schedule's discussion, made first when it has none.
 */
internal class DiscussionClickListener(val fragment: SchedulesDetailFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val data = fragment.schedulesListData ?: return
        // A null attendee list compares unequal to 1, so it falls through to the discussion path.
        if (1 == data.attendees?.size) {
            val user = User()
            user.mUserId = data.attendees[0].userId
            user.mDomainId = data.attendees[0].domainId
            user.mName = data.attendees[0].name
            fragment.doSendMessage(user)
            return
        }
        if (!data.discussionId.isNullOrEmpty()) {
            fragment.queryDiscussion(data.discussionId)
            return
        }
        CalendarService.createdSchedulesDiscussion(fragment.requireContext(), data.id, object : BaseNetWorkListener<Discussion> {
            override fun onSuccess(discussion: Discussion) {
                // The new id is stored on the shared schedule data, so a later tap takes the
                // queryDiscussion branch instead of creating another discussion.
                data.discussionId = discussion.mDiscussionId
                fragment.queryDiscussion(discussion.mDiscussionId)
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })
    }
}
