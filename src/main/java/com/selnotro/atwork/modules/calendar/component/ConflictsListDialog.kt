/*
 * Lists schedule conflicts for a given time in a full-screen dialog and reports the conflict the
 * user taps. The time string goes to a header view. The conflicts, attendees and owner passed to
 * the constructor are handed together to ConflictsListAdapter, which builds the rows. onCreateView
 * binds the views, then initView builds the adapter and registerListener attaches to it; the order
 * matters because adapter is lateinit. A row tap passes its ScheduleConflictsData to StateClick,
 * if one is set, and dismisses, while the back icon only dismisses.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.adapter.ConflictsListAdapter

/**
 * All four inputs default to empty values, so a dialog built with no arguments shows an empty list
 * under a blank time; the lists are passed to the adapter by reference here.
 */
class ConflictsListDialog(
    private var time: String = "",
    private var items: ArrayList<ScheduleConflictsData> = ArrayList(),
    private var attendees: ArrayList<SchedulesAttendeesData> = ArrayList(),
    private var ownerData: SchedulesOwnerData = SchedulesOwnerData()
) : BasicUIDialogFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var tvTime: TextView
    private lateinit var ivBack: ImageView
    private lateinit var rlCalendarList: RecyclerView

    private lateinit var adapter: ConflictsListAdapter

    /**
     * Null until setItemClickListener is called; because of the ?. call, taps made before then
     * only dismiss.
     */
    private var stateClick: StateClick? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clears the window's default background so only the inflated layout is drawn; by
        // onViewCreated the dialog and its window have been built.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun changeStatusBar(view: View) {
        StatusBarUtil.setTransparentFullScreen(dialog?.window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created, for the no-title theme to apply to
        // its window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        // Recreated by the framework (rotation, process restore), the dialog has lost what it was
        // made with and its listener: it is closed.
        if (null != savedInstanceState) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied.
        val view = inflater.inflate(R.layout.component_conflict_list_pop, null)

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTime = view.findViewById(R.id.tvTime)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        rlCalendarList = view.findViewById(R.id.rlList)

        initView()
        registerListener()

        return view
    }

    private fun initView() {
        tvTitle.text = "冲突详情"
        tvTime.text = time

        var layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rlCalendarList.layoutManager = layoutManager

        // context!! relies on the fragment being attached, which holds while onCreateView is
        // running.
        adapter = ConflictsListAdapter(items, attendees, ownerData, context!!)
        rlCalendarList.adapter = adapter
    }

    private fun registerListener() {
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        adapter.setItemClickListener(object : ConflictsListAdapter.ItemClick{
            override fun OnItemClick(v: View, position: Int, data: ScheduleConflictsData) {
                // The callback runs before dismiss, so the receiver gets the tapped item while the
                // dialog is still shown; the position argument is not passed on.
                stateClick?.onResult(data)
                dismiss()
            }
        })
    }

    /**
     * Replaces any earlier StateClick, so only the last one set is notified.
     */
    fun setItemClickListener(stateClick: StateClick) {
        this.stateClick = stateClick
    }

    /**
     * Its single callback carries the tapped row's ScheduleConflictsData as the adapter supplied
     * it.
     */
    interface StateClick {
        fun onResult(data: ScheduleConflictsData)
    }
}
