/*
 * Handles the result of the discussion request that CreateDiscussionClickListener starts, reaching
 * the schedule fragment through that click listener.
 */
package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.utils.ErrorHandleUtil

class CreateDiscussionListener internal constructor(
    private val parent: CreateDiscussionClickListener
) : DiscussionAsyncNetService.OnCreateDiscussionListener {

    override fun networkFail(errorCode: Int, errorMsg: String) {
        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, errorCode, errorMsg)
        // Clearing the flag lets the create button send again after a failure.
        parent.fragment.isSending = false
    }

    override fun onDiscussionSuccess(discussion: Discussion?) {
        // A null discussion leaves isSending set, so later clicks stay ignored.
        if (discussion != null) {
            parent.fragment.createdNewSchedules(discussion.mDiscussionId)
        }
    }
}
