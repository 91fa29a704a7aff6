/*
 * Builds the action bar under a schedule's detail and sends the attendee's answer to the server.
 * setShowType compares the owner's user id with the logged-in user to choose between the edit
 * button and the three answer buttons. It also marks the current status and wires every click to
 * the given data, day and fragment. An accept or pending answer is posted through CalendarService,
 * and only on success are the data, the marks and the local attendee record updated. Declining and
 * the more menu are handled by separate pop dialogs shown in the fragment's child fragment
 * manager.
 */
package com.selnotro.atwork.modules.calendar.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity
import com.selnotro.atwork.modules.calendar.fragment.SchedulesDetailFragment
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * The action bar under a schedule's detail. The creator edits the schedule or opens "more" (share,
 * delete); an attendee answers the invitation (accept, tentative, decline: the answer now in force
 * is marked) or opens "more" (share, leave).
 */
class SchedulesDetailBtView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val tvAccept: TextView
    private val tvPending: TextView
    private val tvRefuse: TextView
    private val tvEdit: TextView
    private val tvMore: TextView

    private var schedulesListData: SchedulesListData? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.component_schedules_detail_bt, this, true)
        tvAccept = findViewById(R.id.tvScheduleAccept)
        tvPending = findViewById(R.id.tvSchedulePending)
        tvRefuse = findViewById(R.id.tvScheduleRefuse)
        tvEdit = findViewById(R.id.tvScheduleEdit)
        tvMore = findViewById(R.id.tvScheduleMore)
    }

    fun setShowType(data: SchedulesListData, choiceDay: Long, fragment: SchedulesDetailFragment) {
        schedulesListData = data
        // A schedule with no owner data counts as not created by this user, so the answer buttons
        // show.
        val isCreator = data.ownerData != null && data.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(context)
        tvEdit.visibility = if (isCreator) View.VISIBLE else View.GONE
        val attendeeVisibility = if (isCreator) View.GONE else View.VISIBLE
        tvAccept.visibility = attendeeVisibility
        tvPending.visibility = attendeeVisibility
        tvRefuse.visibility = attendeeVisibility
        showStatus(data.status)

        tvEdit.setOnClickListener {
            val intent = NewSchedulesActivity.getIntent(context)
            intent.putExtra("SCHEDULES_DATA", data)
            // The extras use plain string keys that NewSchedulesActivity must read back under the
            // same names. SCHEDULES_DAY_DATA carries choiceDay.
            intent.putExtra("SCHEDULES_UPDATE", "SCHEDULES_UPDATE")
            intent.putExtra("SCHEDULES_DAY_DATA", choiceDay)
            context.startActivity(intent)
        }
        tvAccept.setOnClickListener {
            // A repeatType of "none" posts accepted; any other repeatType, including null, posts
            // all_accepted.
            changeStatus(data, if ("none" == data.repeatType) "accepted" else "all_accepted")
        }
        tvPending.setOnClickListener { changeStatus(data, "pending") }
        tvRefuse.setOnClickListener {
            RefuseSchedulesPopDialog(data, choiceDay, fragment).show(fragment.childFragmentManager, "RefuseSchedulesPopDialog")
        }
        tvMore.setOnClickListener {
            // The first argument is true only when the current status is all_accepted.
            QuitSchedulesPopDialog("all_accepted" == data.status, data, choiceDay, fragment).show(fragment.childFragmentManager, "QuitSchedulesPopDialog")
        }
    }

    private fun changeStatus(data: SchedulesListData, status: String) {
        val request = StatusScheduleRequest()
        request.status = status
        CalendarService.postChangeReminderSchedules(context, data.id, "id", request, object : BaseNetWorkListener<BasicResponseJSON> {
            override fun onSuccess(response: BasicResponseJSON?) {
                // Local state changes only after the server confirms, so a failed request leaves
                // the old mark in place.
                data.status = status
                showStatus(status)
                // The attendee record held by CalendarDataManager is updated with the same status.
                CalendarDataManager.getInstance().syncInsertSchedulesAttendeesData(data.id, status)
                AtworkToast.showResToast(R.string.schedules_save_suc)
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })
    }

    private fun showStatus(status: String?) {
        // accepted and rejected each have a plain form and an all_ form, and either form lights
        // the same button. A null or unknown status lights no button.
        tvAccept.isSelected = "accepted" == status || "all_accepted" == status
        tvPending.isSelected = "pending" == status
        tvRefuse.isSelected = "rejected" == status || "all_rejected" == status
    }
}
