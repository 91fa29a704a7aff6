/*
 * Shows a dialog for saving an edited schedule, either for this occurrence only or for the whole
 * series. Both buttons change the shared request and call updateSchedules, which posts it through
 * CalendarService using the scheduleId and type chosen at construction. On success, each returned
 * schedule is marked "all_accepted", stored through CalendarDataManager and announced by a local
 * broadcast. The toast then shows and the host activity is finished. The isSending flag is set on
 * a tap and cleared in either callback, so a second tap while a save is in flight does nothing.
 */
package com.selnotro.atwork.modules.calendar.component

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * Dialog that saves an edited schedule. The request, the schedule being edited and the host
 * activity come in through the constructor, so a system re-creation of this fragment cannot
 * rebuild them; it is then closed.
 */
@SuppressLint("ValidFragment")
class RebuildSchedulesPopDialog @SuppressLint("ValidFragment") constructor(
        private var request: NewSchedulesRequest = NewSchedulesRequest(),
        private var schedulesListData: SchedulesListData = SchedulesListData().apply { ownerData = SchedulesOwnerData() },
        private var activity: Activity = Activity()) : BasicUIDialogFragment() {


    private lateinit var rlItem: RelativeLayout
    private lateinit var tvRebuild: TextView
    private lateinit var tvRebuildAll: TextView
    private lateinit var tvCancel: TextView


    // The kind of key sent with the update. It is set together with scheduleId in init, so the two
    // always match: "id" goes with the entry's own id and "schedule_id" with the shared schedule
    // id.
    private var type = "id"
    private var scheduleId: String
    // True from an accepted save tap until the success or failure callback runs. Taps on either
    // save button are ignored while it is set.
    private var isSending = false
    init {
        // The owner updates by its own id, other attendees by the shared schedule id
        if (schedulesListData.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)) {
            type = "id"
            scheduleId = schedulesListData.id

        } else {
            type = "schedule_id"
            scheduleId = schedulesListData.scheduleId
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog?.window
        // Replaces the window's default background with a transparent one, so only the inflated
        // layout is drawn.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }

    override fun changeStatusBar(view: View) {
        StatusBarUtil.setTransparentFullScreen(dialog?.window)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A full-window theme with no title bar. Together with the transparent background and the
        // full-screen status bar, it lets the layout cover the screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        // Recreated by the framework (rotation, process restore), the dialog has lost what it was
        // made with and its listener: it is closed.
        if (null != savedInstanceState) {
            dismiss()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.component_rebuild_pop, null)
        tvRebuild = view.findViewById(R.id.tvRebuild)
        tvRebuildAll = view.findViewById(R.id.tvRebuildAll)
        tvCancel = view.findViewById(R.id.tvCancel)
        rlItem = view.findViewById(R.id.rlItem)
        initView()
        // Must run after the findViewById calls above, because the lateinit view fields throw if
        // they are read before being assigned.
        registerListener()
        return view
    }

    private fun registerListener() {
        // Tapping the rlItem area closes the dialog without saving.
        rlItem.setOnClickListener {
            dismiss()
        }
        // Saves this occurrence only by collapsing the request into one non-repeating entry. For
        // example, beginDate X gives endDate X, repeatType "none" and updateTodayOnly true. The
        // request object passed in is changed in place.
        tvRebuild.setOnClickListener {
            if (isSending) {
                return@setOnClickListener
            }
            isSending = true
            request.updateTodayOnly = true
            request.endDate = request.beginDate
            request.repeatType = "none"
            updateSchedules()
        }
        // Saves the whole series. Only updateTodayOnly is cleared, so the request keeps its own
        // end date and repeat type.
        tvRebuildAll.setOnClickListener {
            if (isSending) {
                return@setOnClickListener
            }
            isSending = true
            request.updateTodayOnly = false
            updateSchedules()
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun postRebuildSchedules() {

        CalendarService.postRebuildSchedules(context!!, scheduleId, request, object: BaseNetWorkListener<SchedulesListResponse> {
            override fun onSuccess(result: SchedulesListResponse?) {
                isSending = false
                result?.let {
                    for (schedulesListData in it.result) {
                        schedulesListData.status = "all_accepted"
                        CalendarDataManager.getInstance().syncInsertSchedules(schedulesListData)
                        val intent = Intent("SCHEDULES_CHANGE_ID_DATA")
                        intent.putExtra("SCHEDULES_CHANGE_ID", schedulesListData.scheduleId)
                        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
                    }
                    AtworkToast.showToast(getString(R.string.schedules_save_suc))
                    activity.finish()
                }
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                isSending = false
                ErrorHandleUtil.handleError(errorCode, errorMsg)

            }
        })

    }

    // Sends the update and leaves the dialog open. On success it is closed by finishing the host
    // activity, not by dismiss().
    private fun updateSchedules() {

        CalendarService.postUpdateSchedules(context!!, scheduleId, type, request, object: BaseNetWorkListener<SchedulesListResponse> {
            override fun onSuccess(result: SchedulesListResponse?) {
                isSending = false
                // A null result only clears isSending. Nothing is stored, no toast appears and the
                // host stays open.
                result?.let {
                    // Each returned entry is stored as "all_accepted" before a broadcast carries
                    // its own id under "SCHEDULES_CHANGE_ID". There is one broadcast per entry, so
                    // a series that returns three entries sends three.
                    for (schedulesListData in it.result) {
                        schedulesListData.status = "all_accepted"
                        CalendarDataManager.getInstance().syncInsertSchedules(schedulesListData)
                        val intent = Intent("SCHEDULES_CHANGE_ID_DATA")
                        intent.putExtra("SCHEDULES_CHANGE_ID", schedulesListData.id)
                        // Uses the host activity as the context, the same activity that is
                        // finished below.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                    }
                    AtworkToast.showToast(activity.getString(R.string.schedules_save_suc))
                    activity.finish()
                }
            }

            // On failure the flag is cleared so the user can retry, and the dialog stays open
            // while ErrorHandleUtil reports the error.
            override fun networkFail(errorCode: Int, errorMsg: String?) {
                isSending = false
                ErrorHandleUtil.handleError(errorCode, errorMsg)

            }
        })

    }


    private fun initView() {

    }
}
