/*
 * Shows a full-screen dialog for one schedule reminder: remind type, summary, begin time and an
 * optional location, all taken from a SchedulesNotifyMessage. onCreate adds each instance to a
 * list in AtworkApplicationLike. The detail button copies the message into SchedulesListData,
 * opens SchedulesDetailActivity, clears the stored notice messages and dismisses every dialog in
 * that list. The cancel button clears the notice messages and dismisses only this dialog. An
 * instance recreated from saved state is dismissed at once.
 */
package com.selnotro.atwork.modules.calendar.component

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil

/**
 * Because every parameter has a default, a no-arg constructor exists for the fragment framework to
 * use when recreating the dialog; onCreate dismisses that instance.
 */
class CalendarNoticePopDialog(private var activity: Activity = Activity(), private var message: SchedulesNotifyMessage = SchedulesNotifyMessage()): BasicUIDialogFragment() {

    private lateinit var tvRemindType: TextView
    private lateinit var tvSummary: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvLocation: TextView

    private lateinit var rlDetail: RelativeLayout
    private lateinit var rlCancel: RelativeLayout
    private lateinit var rlItem: RelativeLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog!!.window
        //给window设置背景可以让此fragment全屏
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun changeStatusBar(view: View) {
        val window = dialog!!.window
        // Makes this dialog's window transparent and full screen through StatusBarUtil.
        StatusBarUtil.setTransparentFullScreen(window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //无标题栏主题
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        // Registration happens before the saved-state check, so even an instance dismissed at once
        // is added to the list.
        AtworkApplicationLike.addCalendarNoticePopDialog(this)
        // Recreated by the framework (rotation, process restore), the dialog has lost what it was
        // made with and its listener: it is closed.
        if (null != savedInstanceState) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.component_calendar_notice_pop, null)

        tvRemindType = view.findViewById(R.id.tvRemindType)
        tvSummary = view.findViewById(R.id.tvSummary)
        tvTime = view.findViewById(R.id.tvTime)
        tvLocation = view.findViewById(R.id.tvLocation)
        rlDetail = view.findViewById(R.id.rlDetail)
        rlCancel = view.findViewById(R.id.rlCancel)
        rlItem = view.findViewById(R.id.rlItem)

        // The views must be bound first: initView and registerListener read lateinit fields, which
        // throw if they are unset.
        initView()
        registerListener()

        return view
    }

    private fun initView() {
        // Full-day schedules use their own wording; both variants are derived from
        // reminder.remindBeforeSeconds.
        tvRemindType.text = if (message.scheduleFullTime) {
            CalendarDataManager.getInstance().getFullTimeRemindTypeNotify(activity, message.reminder.remindBeforeSeconds)
        } else {
            CalendarDataManager.getInstance().getRemindTypeNotify(activity, message.reminder.remindBeforeSeconds)
        }

        tvSummary.text = message.scheduleSummary

        // An empty or null location leaves tvLocation at its layout default visibility.
        if (!TextUtils.isEmpty(message.scheduleLocation)) {
            tvLocation.visibility = View.VISIBLE
            tvLocation.text = message.scheduleLocation
        }

        tvTime.text = CalendarDateUtil.scheduleDetailBeginTimeStr(activity, message.scheduleBeginDate, message.scheduleBeginTime, message.scheduleFullTime)

    }

    private fun registerListener() {
        rlDetail.setOnClickListener {
            // Copies the message fields into the model the detail screen receives as the
            // SCHEDULES_DATA extra.
            var data = SchedulesListData()
            data.summary = message.scheduleSummary
            data.scheduleId = message.ownerScheduleId
            data.beginDate = message.scheduleBeginDate
            data.endDate = message.scheduleEndDate
            data.beginTime = message.scheduleBeginTime
            data.endTime = message.scheduleEndTime
            data.location = message.scheduleLocation
            data.description = message.scheduleDescription
            data.notifyDate = message.schedulesNoticeDate

            val intent = SchedulesDetailActivity.getIntent(activity)
            intent.putExtra("SCHEDULES_DATA", data)
            // The extra keys and values are literal strings, so the receiving screen must use the
            // same spellings.
            intent.putExtra("SCHEDULES_DATA_TYPE", "SCHEDULES_TYPE_NOTIFY")
            intent.putExtra("SERVICE_TYPE_ID_DATA", "schedule_id")
            activity.startActivity(intent)
            var mList = AtworkApplicationLike.getCalendarNoticePopDialogList()
            AtworkApplicationLike.clearNoticeMessage()
            // Dismisses every registered dialog, this one included; a null or empty list skips the
            // loop.
            if (mList != null && mList!!.isNotEmpty()) {
                for (dialog in mList!!) {
                    dialog.dismiss()
                }
            }
        }

        rlCancel.setOnClickListener {
            // Other registered dialogs stay open; only this one is dismissed.
            AtworkApplicationLike.clearNoticeMessage()
            dismiss()
        }
    }


}
