/*
 * Lists the attendees of one schedule in a full-screen dialog with a transparent window and a back
 * arrow. The attendee list, the chosen day, and the schedule's repeat type and begin date go to
 * MemberListAdapter. A tap on a row is forwarded through StateClick with that attendee. initView
 * must create the adapter before registerListener attaches the item listener to it.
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
import androidx.fragment.app.DialogFragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.adapter.MemberListAdapter

/**
 * Every parameter has a default, which gives the framework a no-argument constructor; the default
 * schedule has an empty attendee list, so the adapter has a list to hold.
 */
class ShowMembersDialog(private var schedulesListData: SchedulesListData = SchedulesListData().apply { attendees = ArrayList() }, private var choiceDay: Long = 0L) : BasicUIDialogFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var rlMemberList: androidx.recyclerview.widget.RecyclerView

    // This is read once at construction from schedulesListData and is the same list object the
    // adapter displays.
    private var attendeesData: ArrayList<SchedulesAttendeesData> = schedulesListData.attendees
    private lateinit var adapter: MemberListAdapter
    private var stateClick: StateClick? = null

    interface StateClick {
        fun onResult(data: SchedulesAttendeesData)
    }

    fun setItemClickListener(stateClick: StateClick) {
        this.stateClick = stateClick
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))   //透明背景
    }

    override fun changeStatusBar(view: View) {
        StatusBarUtil.setTransparentFullScreen(dialog?.window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //根据id设置主题
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        // Recreated by the framework (rotation, process restore), the dialog has lost what it was
        // made with and its listener: it is closed.
        if (null != savedInstanceState) {
            // This also discards the empty default-constructed instance the framework builds on
            // recreation.
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.component_color_list_pop, null)

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        rlMemberList = view.findViewById(R.id.rlList)

        initView()
        registerListener()
        return view
    }

    private fun initView() {
        tvTitle.text = "参与人"

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rlMemberList.layoutManager = linearLayoutManager
        // context!! requires the fragment to be attached; onCreateView only runs while it is.
        // choiceDay, repeatType and beginDate are passed through untouched for the adapter to use
        // per row.
        adapter = MemberListAdapter(attendeesData, choiceDay, schedulesListData.repeatType, schedulesListData.beginDate, context!!)
        rlMemberList.adapter = adapter
    }

    private fun registerListener() {
        // Closing through the back arrow reports nothing to the listener.
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        adapter.setItemClickListener(object : MemberListAdapter.ItemClick {
            override fun OnItemClick(v: View, position: Int, data: SchedulesAttendeesData) {
                // When no listener is set, item taps are dropped and the dialog stays open.
                stateClick?.onResult(data)
            }

        })
    }

}
