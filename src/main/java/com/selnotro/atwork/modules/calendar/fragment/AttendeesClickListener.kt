package com.selnotro.atwork.modules.calendar.fragment

import android.view.View

import com.selnotro.atwork.modules.calendar.component.ShowMembersDialog

/** A tap on a schedule's attendees shows them all, with how each answered. */
internal class AttendeesClickListener(val fragment: SchedulesDetailFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val data = fragment.schedulesListData ?: return
        ShowMembersDialog(data, fragment.choiceDay).show(fragment.childFragmentManager, "ShowMembersDialog")
    }
}
