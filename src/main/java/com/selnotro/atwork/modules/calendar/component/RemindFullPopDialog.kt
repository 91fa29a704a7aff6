/*
 * Presents a full-screen, transparent reminder picker for all-day schedules and reports the pick
 * through StateClick. Four reminder names go to a RemindListAdapter. The tapped position indexes a
 * parallel days array to give the number of days before the schedule. Tapping the root layout
 * closes the dialog without reporting anything.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.adapter.RemindListAdapter
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil

/** Reminder choice of an all-day schedule: on the day, one day, two days or a week before (reported in days). */
class RemindFullPopDialog : BasicUIDialogFragment() {

    private var stateClick: StateClick? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun changeStatusBar(view: View) {
        StatusBarUtil.setTransparentFullScreen(dialog?.window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme_NoTitleBar with STYLE_NORMAL lets the dialog window fill the screen. The
        // transparent background set in onViewCreated keeps what lies behind it visible.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.component_schedule_remind_pop, null)
        val rvChoice: RecyclerView = view.findViewById(R.id.rvChoice)
        val items = arrayListOf(CalendarDateUtil.FULL_REMIND_NOW_NAME, CalendarDateUtil.FULL_REMIND_ONE_DAY_NAME,
                CalendarDateUtil.FULL_REMIND_TWO_DAY_NAME, CalendarDateUtil.FULL_REMIND_WEEK_NAME)
        // days must stay in step with items: position 3, the week entry, gives 7.
        val days = intArrayOf(0, 1, 2, 7)
        val adapter = RemindListAdapter(items, requireContext(), -1)
        rvChoice.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvChoice.adapter = adapter
        adapter.setItemClickListener(object : RemindListAdapter.ItemClick {
            override fun OnItemClick(position: Int, data: String, showStr: String) {
                // dismiss() runs before onResult, so the listener is called with the dialog
                // already closing.
                dismiss()
                stateClick?.onResult(showStr, days[position])
            }
        })
        // The root id comes from the com.prirator R class, not from the app's own R class.
        view.findViewById<RelativeLayout>(com.prirator.R.id.rlRoot).setOnClickListener { dismiss() }
        return view
    }

    fun setItemClickListener(stateClick: StateClick) {
        this.stateClick = stateClick
    }

    interface StateClick {
        /**
         * mList carries the day count, for example 0 for a reminder on the day itself.
         */
        fun onResult(content: String, mList: Int)
    }
}
