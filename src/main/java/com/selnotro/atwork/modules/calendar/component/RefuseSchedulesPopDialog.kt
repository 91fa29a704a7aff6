/*
 * Shows a dialog that confirms rejecting a schedule invitation. It reuses the quit-schedule
 * layout, showing only its second delete row and relabelling that row for rejection. Confirming
 * posts the status "rejected", keyed by the shared schedule id, through CalendarService. On
 * success the chat message list is refreshed, the rejected attendee status is stored locally under
 * the entry's id, a toast is shown, the dialog is dismissed and the host fragment's activity is
 * finished. On failure ErrorHandleUtil handles the error and the dialog stays open.
 */
package com.selnotro.atwork.modules.calendar.component

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * Dialog that rejects a schedule invitation. Its arguments come in through the constructor, so
 * they are lost if the system re-creates the fragment; it is then closed.
 */
@SuppressLint("ValidFragment")
class RefuseSchedulesPopDialog @SuppressLint("ValidFragment") constructor(
        private var schedulesListData: SchedulesListData = SchedulesListData(),
        private var choiceDay: Long = 0L,
        private var fragment: Fragment = Fragment()) : BasicUIDialogFragment()  {

    private lateinit var rlItem: RelativeLayout
    private lateinit var llDeleteSecond: LinearLayout
    private lateinit var llShareDelete: LinearLayout
    private lateinit var tvTips: TextView
    private lateinit var tvDeleteSecond: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvShare: TextView

    private var isOwner = false

    /**
     * A copy of the schedule's excludes, filled in init. It stays empty when the schedule has none
     * or they are null.
     */
    private val excludes = ArrayList<ExcludeBaseData>()

    private var deleteOneDay = true

    /**
     * Always "schedule_id", so the rejection is sent against the shared schedule id whether or not
     * the user owns the entry.
     */
    private var typeId = "schedule_id"


    init {
        schedulesListData.excludes?.let {
            excludes.addAll(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog?.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }
    override fun changeStatusBar(view: View) {
        StatusBarUtil.setTransparentFullScreen(dialog?.window)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        // Recreated by the framework (rotation, process restore), the dialog has lost what it was
        // made with and its listener: it is closed.
        if (null != savedInstanceState) {
            dismiss()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.component_quit_schedule_pop, null)
        rlItem = view.findViewById(R.id.rlItem)
        llDeleteSecond = view.findViewById(R.id.llDeleteSecond)
        llShareDelete = view.findViewById(R.id.llShareDelete)
        // Of the two button groups in the layout, only the second delete row is shown; the
        // share/delete group stays hidden.
        llDeleteSecond.visibility = View.VISIBLE
        llShareDelete.visibility = View.GONE
        tvTips = view.findViewById(R.id.tvDeleteSecondTips)
        tvDeleteSecond = view.findViewById(R.id.tvDeleteSecond)
        tvCancel = view.findViewById(R.id.tvCancel)
        tvShare = view.findViewById(R.id.tvShare)
        initView()
        registerListener()
        return view
    }

    private fun initView() {
        // The single-schedule wording is used only when repeatType equals "none". Any other value,
        // including null (through the == true check), gets the all-schedules wording.
        var tips = if(schedulesListData.repeatType?.equals("none") == true) "拒绝当前日程" else {
            "拒绝全部日程"
        }
        tvTips.text = tips
        // Relabels the layout's delete button as the reject action.
        tvDeleteSecond.text = "拒绝"
    }

    private fun registerListener() {
        // Confirming sends the rejection. The dialog is not dismissed until the request succeeds.
        tvDeleteSecond.setOnClickListener {
            schedulesListData ?: return@setOnClickListener
            refuseSchedules()
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
        // Tapping the rlItem area closes the dialog without rejecting.
        rlItem.setOnClickListener {
            dismiss()
        }
    }


    private fun refuseSchedules() {
        val request = StatusScheduleRequest()
        request.status = "rejected"
        // The server call uses scheduleId, while the local update below uses the entry's id.
        CalendarService.postChangeReminderSchedules(context!!, schedulesListData.scheduleId, typeId, request, object: BaseNetWorkListener<BasicResponseJSON> {
            override fun networkFail(errorCode: Int, errorMsg: String) {
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }

            override fun onSuccess(basicResponseJSON: BasicResponseJSON) {
                ChatDetailExposeBroadcastSender.refreshMessageListViewUI()
                CalendarDataManager.getInstance().syncInsertSchedulesAttendeesData(schedulesListData.id, "rejected")
                AtworkToast.showToast("拒绝日程成功")
                // Dismisses first, then finishes the fragment's activity. If the fragment is no
                // longer attached, activity is null and only the dialog closes.
                dismiss()
                fragment.activity?.finish()
            }
        })

    }

}
