package com.selnotro.atwork.modules.calendar.fragment

import android.text.TextUtils
import android.view.View
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.utils.AtworkUtil

internal class CreateDiscussionClickListener(val fragment: NewSchedulesFragment) : View.OnClickListener {

    /**
     * A fast repeat click is ignored before anything else runs.
     */
    override fun onClick(v: View) {
        val cdm = CalendarDataManager.getInstance()
        if (cdm.isFastClick()) {
            return
        }
        AtworkUtil.hideInput(fragment.requireActivity())
        if (fragment.isSending) {
            return
        }
        // The sending flag is set only when a discussion is asked for, so a list of one entry or
        // fewer leaves later clicks working.
        if (fragment.discussionList!!.size > 1) {
            fragment.isSending = true
            // A blank title leaves the previous summaryStr in place instead of clearing it.
            if (!TextUtils.isEmpty(fragment.etTitle!!.text.toString())) {
                fragment.summaryStr = fragment.etTitle!!.text.toString().trim()
            }
            DiscussionManager.getInstance().createDiscussion(fragment.requireActivity(), fragment.discussionList!!, fragment.summaryStr, null, null, null, true, CreateDiscussionListener(this))
        }
    }
}
