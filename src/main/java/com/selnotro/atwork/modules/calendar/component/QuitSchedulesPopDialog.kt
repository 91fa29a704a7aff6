/*
 * Shows a full-screen, transparent pop-up that lets the login user share a schedule, remove one
 * day of it, remove it from the chosen day onward, or reject it. On construction it copies the
 * schedule's exclusion ranges and picks which id and id type a delete request uses; onCreateView
 * binds the views, sets isOwner and attaches the click handlers. The first delete button only
 * decides which option row becomes visible. The second-level buttons then choose, from repeat
 * type, role, ownership and the exclusion ranges, between deleting the whole schedule, posting one
 * new exclusion range, or posting a rejected status. Any of these requests that returns a non-null
 * response updates the local calendar store, shows a toast, closes the dialog and finishes the
 * host fragment's activity.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import com.selnotro.atwork.utils.ErrorHandleUtil

import java.util.ArrayList
import java.util.Collections

/**
 * choiceDay is compared in isDelete with the schedule's dates and with a yyyyMMdd number, so it is
 * held in that numeric date form.
 */
class QuitSchedulesPopDialog(private var isAllAccept : Boolean = false, var schedulesListData: SchedulesListData = SchedulesListData().apply { ownerData = SchedulesOwnerData() }, private var choiceDay: Long = 0L, private var fragment : Fragment = Fragment()) : BasicUIDialogFragment() {
    private lateinit var tvCancel: TextView
    private lateinit var tvShare: TextView
    private lateinit var tvDeleteFirst: TextView
    private lateinit var tvDeleteSecond: TextView // 仅删除该天或仅删除该次会议
    private lateinit var tvRepeatDeleteAll: TextView//删除本次及之后所有会议
    private lateinit var llDeleteSecond: LinearLayout
    private lateinit var llShareDelete: LinearLayout
    private lateinit var llRepeat: LinearLayout
    private lateinit var rlItem: RelativeLayout
    private lateinit var tvRepeatDelete: TextView // 仅删除该天
    // This is a working copy of the schedule's exclusion ranges; each edit is written back by
    // assigning this same list to schedulesListData.excludes.
    private val excludes = ArrayList<ExcludeBaseData>()
    // Holds only the range added by the current action; excludesSchedules submits this list, not
    // the full one.
    private val changeExcludes = ArrayList<ExcludeBaseData>()
    // typeId and scheduleId form the pair that deleteSchedules sends. By default they are the
    // shared scheduleId with "schedule_id"; init switches them to the record's own id with "id"
    // when the login user owns the schedule.
    private var typeId = "schedule_id"
    private var scheduleId = ""
    // isOwner is set in initView by the same owner check as init; for a non-repeating schedule
    // with an unlisted role, it decides between delete and reject.
    private var isOwner = false


    init {
        scheduleId = schedulesListData.scheduleId
        if(schedulesListData.excludes !=null){
            excludes.addAll(schedulesListData.excludes)
        }

        // This check runs once, on the data given at construction, so a later change to
        // schedulesListData does not change the delete target.
        if(schedulesListData.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)){
            scheduleId = schedulesListData.id
            typeId = "id"
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The transparent window background means only the inflated layout is drawn.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    override fun changeStatusBar(view: View) {
        StatusBarUtil.setTransparentFullScreen(dialog?.window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        // Recreated by the framework (rotation, process restore), the dialog has lost what it was
        // made with and its listener: it is closed.
        if (null != savedInstanceState) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.component_quit_schedule_pop,null);
        rlItem= view.findViewById(R.id.rlItem)
        llRepeat = view.findViewById(R.id.llRepeat)
        llDeleteSecond =  view.findViewById(R.id.llDeleteSecond)
        llShareDelete = view.findViewById(R.id.llShareDelete)
        tvRepeatDelete = view.findViewById(R.id.tvRepeatDelete)
        tvRepeatDeleteAll = view.findViewById(R.id.tvRepeatDeleteAll)
        tvCancel = view.findViewById(R.id.tvCancel)
        tvShare = view.findViewById(R.id.tvShare)
        tvDeleteFirst = view.findViewById(R.id.tvDeleteFirst)
        tvDeleteSecond = view.findViewById(R.id.tvDeleteSecond)
        // initView sets isOwner here, before any click handler can read it.
        initView()
        registerListener()
        return view
    }

    private fun initView(){
        var data = schedulesListData.ownerData
        if(data?.userId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)){
            isOwner = true
        }

    }

    private fun registerListener() {
            // This is the delete-this-day button in the repeat row; it takes the same path as the
            // single-delete button.
            tvRepeatDelete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    deleteOneDay()
                }
            })

            tvRepeatDeleteAll.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Builds an exclusion running from the chosen day through the schedule's end
                    // date.
                    var exclude = ExcludeBaseData()
                    exclude.beginTime = choiceDay
                    exclude.endTime = schedulesListData.endDate
                    changeExcludes.clear()
                    changeExcludes.add(exclude)
                    if(excludes.size>0){
                        var isInit = false
                        // An existing exclusion that starts on the chosen day is stretched to the
                        // end date instead of a second one being added; every such match is
                        // stretched.
                        for(i in 0 until excludes.size){
                            if(excludes[i].beginTime == choiceDay){
                                excludes[i].endTime = schedulesListData.endDate
                                isInit = true
                            }

                        }
                        if(!isInit){
                            excludes.add(exclude)
                        }
                    }else{
                        excludes.add(exclude)
                    }
                    schedulesListData.excludes = excludes
                    // The list is assigned before isDelete so that its scan sees the new range.
                    // Example: for a schedule 20240301 to 20240310 with no prior exclusions and
                    // choiceDay 20240301, the new range ends on 20240310, so endCover becomes
                    // 20240301. The day before that is 20240229, which is not 20240310, so the
                    // range is submitted as an exclusion.
                    if(schedulesListData.repeatType != "none" &&  isDelete(choiceDay,schedulesListData.endDate)){
                        deleteSchedules()
                    }else{
                        excludesSchedules()
                    }
                }
            })
            tvCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                }
            })
            tvDeleteFirst.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Hides the share/delete row and shows one second-level row. A repeating
                    // schedule gets the repeat row, except that a listed attendee who neither owns
                    // it nor has isAllAccept gets the single-delete row. A non-repeating schedule
                    // always gets the single-delete row.
                    llShareDelete.visibility = View.GONE
                    if (schedulesListData.repeatType != "none" ) {
                        var repeat  = false
                        for(data in schedulesListData.attendees){
                            if(data.userId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)){
                                repeat = true
                            }
                        }
                        if(repeat){
                            if(schedulesListData.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(context)){
                                llRepeat.visibility = View.VISIBLE
                            }else{
                                if(isAllAccept){
                                    llRepeat.visibility = View.VISIBLE
                                }else{
                                    llDeleteSecond.visibility = View.VISIBLE
                                }
                            }
                        }else{
                            llRepeat.visibility = View.VISIBLE
                        }
                    } else {
                        llDeleteSecond.visibility = View.VISIBLE
                    }
                }
            })
        tvDeleteSecond.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                deleteOneDay()
            }
        })
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        // Tapping rlItem also closes the dialog without sending any request.
        rlItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        // Share goes through ShareClickListener, which closes this dialog and forwards the
        // schedule as an invite.
        tvShare.setOnClickListener(ShareClickListener(this))

    }
    // Adds a one-day range from choiceDay to choiceDay to the working list, unless a range already
    // starts on that day; in that case the existing range is kept unchanged. changeExcludes gets
    // the new one-day range either way, so the request always carries it.
    private fun initExcludes(){
        var exclude = ExcludeBaseData()
        exclude.beginTime = choiceDay
        exclude.endTime = choiceDay
        var isInit = false
        for(i in 0 until excludes.size){
            if(excludes[i].beginTime == choiceDay){
                isInit = true
            }
        }
        if(!isInit){
            excludes.add(exclude)
        }
        this.changeExcludes.clear()
        changeExcludes.add(exclude)
        schedulesListData.excludes = excludes
    }

    // Picks the action for removing only the chosen day. For repeating schedules, deletes the
    // whole schedule when isDelete matches and otherwise posts a one-day exclusion. For
    // non-repeating schedules, deletes for roles owner and admin, excludes for attendee_admin, and
    // otherwise deletes if isOwner or else rejects.
    private fun deleteOneDay(){
        // Example: a schedule from 20240301 to 20240310 has an exclusion from 20240302 to
        // 20240310, and choiceDay is 20240301. endCover becomes 20240302, and the day before is
        // 20240301, which equals both beginDate and choiceDay, so the whole schedule is deleted.
        // isDelete reads the schedule's own exclusions, which do not yet include this day.
        if(schedulesListData.repeatType != "none" && isDelete(choiceDay, choiceDay)){
            deleteSchedules()
        }else{
            if(schedulesListData.repeatType ==  "none"){
                if(schedulesListData.scheduleRole == "owner" || schedulesListData.scheduleRole == "admin"){
                    deleteSchedules()
                }else if(schedulesListData.scheduleRole ==  "attendee_admin"){
                    initExcludes()
                    excludesSchedules()
                }else{
                    if(isOwner){
                        deleteSchedules()
                    }else{
                        // This branch is reached only when isOwner is false, so init has left
                        // typeId at "schedule_id".
                        refuseSchedules()

                    }
                }
            }else{
                initExcludes()
                excludesSchedules()
            }
        }
    }

    /**
     * 提交要排除的日期段（changeExcludes）
     */
    private fun excludesSchedules(){
        // Sends only changeExcludes, keyed by the record's own id with type "id" whatever the
        // ownership. On a non-null response, the schedule, whose excludes now include the new
        // range, is written to the local store. A null response leaves the dialog open.
        CalendarService.excludesSchedules(BaseApplicationLike.baseApplication,schedulesListData.id,"id", changeExcludes,object :
                BaseNetWorkListener<BasicResponseJSON> {
            override fun onSuccess(response: BasicResponseJSON?) {
                if (response != null) {
                    CalendarDataManager.getInstance().syncInsertSchedules(schedulesListData, null)
                    AtworkToast.showToast("删除成功")
                    dismiss()
                    fragment?.activity?.finish()
                }
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                // A failure only reports the error; the working list and
                // schedulesListData.excludes keep the range added locally.
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })
    }

    /**
     * 判断是否删除某个活动
     */
    private fun isDelete(beginDate: Long, endDate: Long): Boolean {
        // endCover starts at the schedule's end date. The schedule's exclusion list is then sorted
        // in place by end time, and the last exclusion that ends exactly on the schedule's end
        // date moves endCover to that exclusion's begin date.
        var endCover = endDate
        if (schedulesListData.excludes != null &&  schedulesListData.excludes.isNotEmpty()) {
            Collections.sort(schedulesListData.excludes, ExcludeEndTimeComparator)
            for (date in schedulesListData.excludes) {
                if(date.endTime == schedulesListData.endDate){
                    endCover = date.beginTime
                }
            }
        }
        // endCover is read as a yyyyMMdd number, e.g. 20240310, and moved one day earlier to
        // 20240309.
        val dayBeforeEndCoverStr = TimeUtil.getStringForMillis(CalendarDateUtil.getLaterDay(endCover.toString(), -1),"yyyyMMdd")
        val dayBeforeEndCover = dayBeforeEndCoverStr.toLong()
        // Returns true only when the given range starts on the schedule's first day and ends on
        // the day before endCover.
        return schedulesListData.beginDate == beginDate && dayBeforeEndCover == endDate
    }
    private fun deleteSchedules(){
        CalendarService.deleteSchedules(BaseApplicationLike.baseApplication,scheduleId,typeId,object :
                BaseNetWorkListener<BasicResponseJSON> {
            override fun onSuccess(response: BasicResponseJSON?) {
                if (response != null) {
                    // disabled is set before the local write so that the stored copy carries it.
                    schedulesListData.disabled = true
                    CalendarDataManager.getInstance().syncInsertSchedules(schedulesListData, null)
                    AtworkToast.showToast("删除成功")
                    dismiss()
                    fragment?.activity?.finish()
                }
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })
    }

    private fun refuseSchedules(){
        val request =  StatusScheduleRequest()
        request.status = "rejected"
        // Posts status "rejected" for the shared scheduleId; typeId is "schedule_id" on this path.
        CalendarService.postChangeReminderSchedules(context!!, schedulesListData.scheduleId,typeId, request,object : BaseNetWorkListener<BasicResponseJSON> {
            override fun networkFail(errorCode: Int, errorMsg: String) {
                ErrorHandleUtil.handleError(errorCode,errorMsg)
            }
            override fun onSuccess(data: BasicResponseJSON?) {
                if (data != null) {
                    ChatDetailExposeBroadcastSender.refreshMessageListViewUI()
                    AtworkToast.showToast("拒绝日程成功")
                    // Records the login user's attendee status as rejected in the local store,
                    // keyed by the record id rather than the shared scheduleId.
                    CalendarDataManager.getInstance().syncInsertSchedulesAttendeesData(schedulesListData.id,"rejected")
                    dismiss()
                    fragment?.activity?.finish()
                }
            }
        })


    }
}
