/*
 * Drives a screen that creates or edits a calendar schedule. It reads the launching Intent, loads
 * the default calendar, the calendar list, the attendees and the schedule detail, and copies each
 * choice into both the view text and a set of upload fields. The time pickers, the all-day switch
 * and the reminder, repeat, calendar and contact choices all write those fields, and most of them
 * re-run the server conflict query so the conflict row stays current. Attachments come from the
 * camera, gallery, file picker or Dropbox and sit in one list shared with the attachment adapter;
 * upload progress comes back through a local broadcast. Saving checks the times, builds a
 * NewSchedulesRequest, and then posts a create or an update, or hands a repeating schedule to a
 * rebuild dialog.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.textview.AutoSplitTextView
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsData
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesAttendeesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.component.editText.InputFilterEmoji
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.model.file.SelectMediaType
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.ContactHelper
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.bing.listener.UpdateFileDataListener
import com.selnotro.atwork.modules.calendar.activity.ScheduleRepeatActivity
import com.selnotro.atwork.modules.calendar.adapter.ColorListAdapter
import com.selnotro.atwork.modules.calendar.adapter.SchedulesMediaAttachAdapter
import com.selnotro.atwork.modules.calendar.component.CalendarChoiceDialog
import com.selnotro.atwork.modules.calendar.component.ConflictsListDialog
import com.selnotro.atwork.modules.calendar.component.RebuildSchedulesPopDialog
import com.selnotro.atwork.modules.calendar.component.RemindFullPopDialog
import com.selnotro.atwork.modules.calendar.component.RemindPopDialog
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.PopupListDialogSupportPack
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.chat.util.BurnModeHelper
import com.selnotro.atwork.modules.contact.activity.ContactSelectActivity
import com.selnotro.atwork.modules.contact.fragment.PublicContactSelectFragment
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ContactQueryHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.IntentUtil
import com.selnotro.atwork.utils.TimeViewUtil

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * The form state lives in the fields below: the upload* fields hold what is sent,
 * beginTime/endTime hold the same moments as Calendar objects for the pickers, and the text views
 * only show them. Any change to a time must update all three, or the labels, the picker start
 * values and the request will disagree.
 */
class NewSchedulesFragment : BackHandledFragment() {

    private val ACTION_REFRESH_DATA = "ACTION_REFRESH_DATA"
    /**
     * Sent by refreshBingMediaListLightly from the upload callbacks and received by
     * mBroadcastReceiver, which redraws the attachment list. Upload progress, success and failure
     * therefore all reach the adapter through this one action.
     */
    private val ACTION_REFRESH_LIGHTLY = "ACTION_REFRESH_LIGHTLY"
    private val DATA_BING_HYPERLINKS = "DATA_BING_HYPERLINKS"
    private var color = ""

    /**
     * Upper bound on attachments. The add button refuses once getAttachmentCount reaches it, the
     * gallery and file pickers get it as their maximum selection, and Dropbox gets the remaining
     * room: with 10 attached, getAttachmentUploadLimit gives 1000 - 10 = 990.
     */
    private val ATTACHMENT_MAX = 1000
    private val IMAGE_TYPE = "image/*"

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. The repeat
     * screen uses the literal 1001 instead of a named constant, so no new code here may take that
     * value.
     */
    internal val DATA_REQUEST_SELECT_CONTACTS = 1

    /**
     * The captured photo is read from mPhotoPath, not from the result Intent, which is why
     * onActivityResult handles this code before its null-data check.
     */
    private val DATA_REQUEST_GET_CAMERA = 2

    /**
     * 拍照后 编辑拍照结果
     */
    private val DATA_REQUEST_GET_CAMERA_EDIT = 3

    /**
     * 从相册获取图片
     */
    private val DATA_REQUEST_GET_PHOTO = 4

    private val DATA_REQUEST_GET_FILE = 5

    /**
     * Items picked in Dropbox are already stored on the server, so they are added with their
     * existing media id and are not uploaded again.
     */
    private val DATA_REQUEST_GET_DROPBOX_TO_SEND = 6

    private var adapter : ColorListAdapter? = null

    private lateinit var rvMedia: RecyclerView
    private lateinit var btCancel: TextView
    private lateinit var tvAddAccessory: TextView
    internal lateinit var etTitle: EditText
    private lateinit var ivSwitchAllDay: Switch
    private lateinit var rlBeginTime: RelativeLayout
    private lateinit var tvBeginTime: TextView
    private lateinit var rlEndTime: RelativeLayout
    private lateinit var tvEndTime: TextView
    private lateinit var rlPlayers: RelativeLayout
    private lateinit var tvPlayersName: TextView
    private lateinit var llHasClash: LinearLayout
    private lateinit var rlCalendar: RelativeLayout
    private lateinit var ivCalendarColor: ImageView
    private lateinit var tvCalendarName: AutoSplitTextView
    private lateinit var rlRemind: RelativeLayout
    internal lateinit var tvRemindType: TextView
    private lateinit var rlRepeat: RelativeLayout
    private lateinit var tvRepeatType: TextView
    private lateinit var etLocation: EditText
    private lateinit var etRemark: EditText
    private lateinit var btSave: RelativeLayout
    private lateinit var btSend: RelativeLayout
    private lateinit var rlMoreBT: RelativeLayout
    private lateinit var llMore: LinearLayout
    private lateinit var ivCalendarJump: ImageView
    private lateinit var tvHasClash: TextView
    private lateinit var ivHasClashJump: ImageView
    private lateinit var pvBeginTime: TimePickerBuilder
    private lateinit var pvEndTime: TimePickerBuilder

    /**
     * Passed by reference to SchedulesMediaAttachAdapter in initList, so adding to this list and
     * then calling notifyDataSetChanged is how new attachments appear. Only entries that are
     * SchedulesAttachmentsData count toward ATTACHMENT_MAX and the image viewer.
     */
    private val mSchedulesMedias = ArrayList<SchedulesMediaFollow>()
    private var mBingMediaAttachAdapter: SchedulesMediaAttachAdapter? = null
    /**
     * Set just before a request is built. It is cleared in both network callbacks of the create
     * and the update call, and when the rebuild dialog is shown. While it is true, further save or
     * send clicks return early, so only one request is in flight from these buttons.
     */
    internal var isSending: Boolean = false

    /**
     * Path returned by IntentUtil.camera when a capture starts. It is read back when the camera
     * returns, and again as the fallback when the edit screen returns no path of its own.
     */
    private var mPhotoPath: String? = null
    /**
     * True when the Intent carries a non-empty SCHEDULES_UPDATE extra. In that case sendDate
     * updates the existing schedule instead of creating one, and CalendarChoiceDialog receives the
     * flag.
     */
    private var isUpdate: Boolean = false
    /**
     * Set in sendDate when the edited schedule repeats and never cleared here. Once it is true,
     * later saves from this fragment go to RebuildSchedulesPopDialog instead of a direct update.
     */
    private var isRebuild: Boolean = false
    /**
     * Day of the edited occurrence, read from SCHEDULES_DAY_DATA only in update mode.
     * compileSchedule uses it as the begin date of a repeating schedule, and createdNewSchedules
     * sends it as scheduleDate when the repeat type is not "none".
     */
    private var choiceDay: Long = 0
    /**
     * Begin date of the schedule passed in. It is sent as scheduleDate for a non-repeating save
     * and stays 0 for a new schedule.
     */
    private var oldScheduleDate: Long = 0

    /**
     * Contacts resolved from the current attendee ids by queryContactsWithParticipant. The list is
     * replaced on each query, not merged.
     */
    internal val mContactSelectedList = ArrayList<ShowListItem>()
    internal var discussionList = ArrayList<ShowListItem>()

    /**
     * Values sent in the request. Times are four-digit HHmm strings such as "0930", and dates are
     * yyyyMMdd numbers. Because the digits run year, month, day, a later day gives a larger
     * number, so the checks of the form end date minus begin date > 0 mean the end falls on a
     * later day.
     */
    private var uploadBeginTime = ""
    private var uploadBeginDate: Long = -1L
    private var uploadEndTime = ""
    private var uploadEndDate: Long = -1L
    /**
     * Scratch strings made by appending a four-digit time to a yyyyMMdd date.
     * CalendarDateUtil.changeTypeChoiceDayTime then turns them into millis for beginTime and
     * endTime.
     */
    private var beginDateMain = ""
    private var endDateMain = ""
    /**
     * Reminder lead time in seconds. The default is 15 * 60 = 900, all-day mode sets 0, the
     * all-day dialog sets days * 86400 (2 days gives 172800), and a loaded schedule with reminders
     * off sets -1. createdNewSchedules turns any negative value into remind = false.
     */
    internal var remindTime: Long = 15 * 60L
    /**
     * Repeat rule string, where "none" means a single occurrence. It is forced back to "none", and
     * the repeat row hidden, whenever a time change leaves the end date on a later day than the
     * begin date.
     */
    private var repeatType = "none"
    /**
     * yyyyMMdd end of the repeat. The getTenYearLater default is treated as open-ended, because
     * both compileSchedule and the repeat result build an end label only for values below it.
     */
    private var repeatEndTime: Long = CalendarDateUtil.getTenYearLater()
    private var repeatEndTimeStr = ""
    /**
     * Column flags for the hour and minute wheels. isFullDay() turns both off, so only the year,
     * month and day columns show, and isNotFullDay() turns them back on.
     */
    private var showHour: Boolean = true
    private var showMin: Boolean = true
    internal var summaryStr = ""
    /**
     * Calendar copies of the chosen begin and end. They are the start values of the two pickers,
     * the lower bound of the end picker, and the operands of the begin >= end checks.
     */
    private var beginTime: Calendar = Calendar.getInstance()
    private var endTime: Calendar = Calendar.getInstance()
    /**
     * Outer bounds of the begin picker, set once in initData. The end picker uses endDate as its
     * upper bound as well.
     */
    private lateinit var startDate: Calendar
    private lateinit var endDate: Calendar

    /**
     * Schedule passed in as SCHEDULES_DATA, or null for a new schedule. When it is set, attendees
     * and detail are loaded, its scheduleId is sent with the conflict query, and its owner and
     * role decide the calendar and contact choices.
     */
    private var schedulesListData: SchedulesListData? = null
    /**
     * Calendar the schedule is saved to. It is set from the first local calendar, from the choice
     * dialog, or from the loaded schedule's calendar. Save and send refuse while it or its
     * calendarId is null.
     */
    internal var showCalendarDetailData: CalendarDetailData? = null
    internal var isFullDay: Boolean = false
    /**
     * All local calendars. While this list is empty, the calendar row never opens the choice
     * dialog and ivCalendarJump stays invisible.
     */
    private var calendarDatas: ArrayList<CalendarDetailData> = ArrayList()
    /**
     * Attendees sent with the request and with the conflict query. The contact picker result or a
     * loaded schedule replaces the whole list.
     */
    private var attendeesData: ArrayList<SchedulesAttendeesData> = ArrayList()
    /**
     * Conflicts that remain after the last query was filtered. The conflict row opens its dialog
     * only when this list is non-empty.
     */
    private var conflictsDataList: ArrayList<ScheduleConflictsData> = ArrayList()
    /**
     * Schedules list from the Intent, passed to syncQueryBeginTime when the default start slot is
     * chosen.
     */
    private var showSchedulesList: ArrayList<SchedulesListData>? = null
    private var spanDay: Int = 0
    /**
     * Value of CHOICE_DAY_TIME. When it is positive, initBeginTime uses its digits as the date
     * part of the default start. It is also passed to the repeat label and to the conflict filter.
     */
    private var intentTime: Long = 0

    /**
     * Redraws the attachment list on ACTION_REFRESH_LIGHTLY and ignores any other action.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when {
                ACTION_REFRESH_LIGHTLY == action -> refreshAdapter()
            }
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy, both against the application context.
     * Upload broadcasts that arrive between those two calls refresh the list.
     */
    private fun registerBroadcast() {
        val filter = IntentFilter()
        filter.addAction(ACTION_REFRESH_LIGHTLY)
        LocalBroadcastManager.getInstance(AtworkApplicationLike.baseApplication).registerReceiver(mBroadcastReceiver, filter)
    }

    private fun unregisterBroadcast() {
        LocalBroadcastManager.getInstance(AtworkApplicationLike.baseApplication).unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * initData must run before registerListener because the begin and end row handlers call
     * pvBeginTime and pvEndTime. Those are lateinit properties that are only assigned in initData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    /**
     * Clears the shared SelectedContactList, which onActivityResult reads after the contact picker
     * returns, so a selection left by another screen is not read back as attendees.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SelectedContactList.clear()
        registerBroadcast()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_new_schedule, container, false)
    }

    /**
     * Closes the screen itself and returns false.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    /**
     * Binds each lateinit view. A view used in initData or registerListener but not assigned here
     * throws UninitializedPropertyAccessException on first access.
     */
    override fun findViews(view: View) {
        rvMedia = view.findViewById(R.id.rvMedia)
        btCancel = view.findViewById(R.id.btCancel)
        tvAddAccessory = view.findViewById(R.id.tvAddAccessory)
        etTitle = view.findViewById(R.id.etTitle)
        ivSwitchAllDay = view.findViewById(R.id.ivSwitchAllDay)
        rlBeginTime = view.findViewById(R.id.rlBeginTime)
        tvBeginTime = view.findViewById(R.id.tvBeginTime)
        rlEndTime = view.findViewById(R.id.rlEndTime)
        tvEndTime = view.findViewById(R.id.tvEndTime)
        rlPlayers = view.findViewById(R.id.rlPlayers)
        tvPlayersName = view.findViewById(R.id.tvPlayersName)
        llHasClash = view.findViewById(R.id.llHasClash)
        rlCalendar = view.findViewById(R.id.rl_item_0_layout_flow_above_chat_list)
        ivCalendarColor = view.findViewById(R.id.ivCalendarColor)
        tvCalendarName = view.findViewById(R.id.tvCalendarName)
        rlRemind = view.findViewById(R.id.rlRemind)
        tvRemindType = view.findViewById(R.id.tvRemindType)
        rlRepeat = view.findViewById(R.id.rlRepeat)
        tvRepeatType = view.findViewById(R.id.tvRepeatType)
        etLocation = view.findViewById(R.id.etLocation)
        etRemark = view.findViewById(R.id.etRemark)
        btSave = view.findViewById(R.id.btSave)
        btSend = view.findViewById(R.id.btSend)
        rlMoreBT = view.findViewById(R.id.rlMoreBT)
        llMore = view.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.llMore)
        ivCalendarJump = view.findViewById(R.id.ivCalendarJump)
        tvHasClash = view.findViewById(R.id.tvHasClash)
        ivHasClashJump = view.findViewById(R.id.ivHasClashJump)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcast()
    }

    /**
     * Limits the title and location to 128 characters and the remark to 2000, with emoji filtered,
     * then focuses the title and shows the keyboard. It reads the Intent: the schedule and list
     * extras, update mode with its chosen day, and CHOICE_DAY_TIME for the default slot. After
     * both pickers are built, it wires the attachment list and loads the default calendar and the
     * calendar list. When editing, it also loads local attendees and server detail, and each of
     * those results goes through compileSchedule.
     */
    private fun initData() {
        // Fallback subject, kept when the title field is empty at save time.
        summaryStr = getString(R.string.schedules_no_subject)
        val filters = arrayOf<InputFilter>(InputFilterEmoji(), InputFilter.LengthFilter(128))
        etTitle.setFilters(filters)
        etLocation.setFilters(arrayOf(InputFilterEmoji(), InputFilter.LengthFilter(128)))
        etRemark.setFilters(arrayOf(InputFilterEmoji(), InputFilter.LengthFilter(2000)))
        etTitle.requestFocus()
        AtworkUtil.showInput(mActivity, etTitle)
        // Matches the initial remindTime of 900 seconds.
        tvRemindType.text = CalendarDateUtil.REMIND_FIFTEEN_MIN_NAME
        startDate = Calendar.getInstance()
        startDate.set(1900, 1, 1)
        endDate = Calendar.getInstance()
        endDate.set(2100, 1, 1)
        schedulesListData = mActivity.intent.getParcelableExtra("SCHEDULES_DATA")
        showSchedulesList = mActivity.intent.getParcelableArrayListExtra("SCHEDULES_LIST_DATA")
        if (!TextUtils.isEmpty(mActivity.intent.getStringExtra("SCHEDULES_UPDATE"))) {
            isUpdate = true
            choiceDay = mActivity.intent.getLongExtra("SCHEDULES_DAY_DATA", 0L)
        }
        intentTime = mActivity.intent.getLongExtra("CHOICE_DAY_TIME", 0L)
        initBeginTime(intentTime)
        // Runs when a begin time is confirmed. It stores the new begin, then keeps the end after
        // it. In timed mode, an end date on an earlier day is first moved to begin + 3,600,000 ms,
        // which is one hour. Any end that is still not after the begin is then rebuilt with
        // getNextHourTime(begin, 60). For example, with the end at 10:00 and a new begin of 11:00
        // on the same day, begin >= end holds, so the end is recomputed from 11:00 and its label
        // redrawn.
        pvBeginTime = TimePickerBuilder(mActivity, OnTimeSelectListener { date, v ->
            uploadBeginTime = TimeUtil.getStringForMillis(date.time, "HHmm")
            uploadBeginDate = TimeUtil.getStringForMillis(date.time, "yyyyMMdd").toLong()
            if (uploadEndDate - uploadBeginDate > 0) {
                AtworkToast.showToast(getString(R.string.schedules_repeat_one_day))
                repeatType = "none"
                rlRepeat.visibility = View.GONE
            } else {
                rlRepeat.visibility = View.VISIBLE
            }
            val time: String = if (isFullDay) {
                CalendarDateUtil.checkBeyondYear1(date.time, CalendarDateUtil.isBeyondYear(date.time))
            } else {
                // Only an end date on an earlier day is handled here. A same-day overlap is left
                // to the begin >= end check below.
                if (uploadEndDate < uploadBeginDate) {
                    val calendar = date.time + 60 * 60 * 1000
                    tvEndTime.text = CalendarDateUtil.checkBeyondYear2(
                            calendar, CalendarDateUtil.isBeyondYear(calendar))
                    endTime.time = Date(calendar)
                    uploadEndTime = TimeUtil.getStringForMillis(calendar, "HHmm")
                    uploadEndDate = TimeUtil.getStringForMillis(calendar, "yyyyMMdd").toLong()
                }
                CalendarDateUtil.checkBeyondYear2(date.time, CalendarDateUtil.isBeyondYear(date.time))
            }
            tvBeginTime.text = time
            beginTime.time = date
            // compareTo >= 0 covers an end equal to the begin as well as an end earlier than it.
            if (beginTime.time.compareTo(endTime.time) >= 0) {
                val endTime1 = CalendarDateUtil.getNextHourTime(date.time, 1 * 60)
                endTime.time = Date(endTime1)
                uploadEndDate = TimeUtil.getStringForMillis(endTime1, "yyyyMMdd").toLong()
                uploadEndTime = TimeUtil.getStringForMillis(endTime1, "HHmm")
                tvEndTime.text = CalendarDateUtil.checkBeyondYear2(endTime1, CalendarDateUtil.isBeyondYear(endTime1))
            } else {
                // Restores the normal end colour, undoing the accent colour the end picker sets
                // for an end that is not after the begin.
                tvEndTime.setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_primary_text))
            }
            if (!isFullDay) {
                postScheduleConflictsUrl()
            }
            // The repeat label depends on the begin date, so it is rebuilt after each begin
            // change.
            tvRepeatType.text = CalendarDateUtil.getScheduleRepeatType(mActivity, uploadBeginDate, intentTime, repeatType) + repeatEndTimeStr
        })
        // Runs when an end time is confirmed. Unlike the begin picker, an end at or before the
        // begin is not moved; it is only shown in the accent colour. The HHmm part is stored only
        // in timed mode, because an all-day save overwrites both times with 0000 and 2359.
        pvEndTime = TimePickerBuilder(mActivity, OnTimeSelectListener { date, v ->
            uploadEndDate = TimeUtil.getStringForMillis(date.time, "yyyyMMdd").toLong()
            if (uploadEndDate - uploadBeginDate > 0) {
                AtworkToast.showToast(getString(R.string.schedules_repeat_one_day))
                repeatType = "none"
                rlRepeat.visibility = View.GONE
            } else {
                rlRepeat.visibility = View.VISIBLE
            }
            if (isFullDay) {
                tvBeginTime.text = CalendarDateUtil.checkBeyondYear1(beginTime.timeInMillis, CalendarDateUtil.isBeyondYear(beginTime.timeInMillis))
                tvEndTime.text = CalendarDateUtil.checkBeyondYear1(date.time, CalendarDateUtil.isBeyondYear(date.time))
            } else {
                uploadEndTime = TimeUtil.getStringForMillis(date.time, "HHmm")
                tvBeginTime.text = CalendarDateUtil.checkBeyondYear2(beginTime.timeInMillis, CalendarDateUtil.isBeyondYear(beginTime.timeInMillis))
                tvEndTime.text = CalendarDateUtil.checkBeyondYear2(date.time, CalendarDateUtil.isBeyondYear(date.time))
            }
            endTime.time = date
            if (beginTime.time.compareTo(endTime.time) >= 0) {
                tvEndTime.setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_accent0))
            } else {
                tvEndTime.setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_primary_text))
            }
            if (!isFullDay) {
                postScheduleConflictsUrl()
            }
        })
        // Wires the attachment adapter and loads the default calendar and the calendar list
        // through CalendarDataManager.
        initList()
        getSqlData()
        getSqlCalendarListData()
        // A new schedule starts with no attendees, so the send button starts hidden in that case.
        if (attendeesData.isEmpty()) {
            btSend.visibility = View.GONE
        }
        // Edit path: local attendees first, then server detail. Both feed compileSchedule, so
        // whichever result runs later overwrites the form fields set by the earlier one.
        if (schedulesListData != null) {
            oldScheduleDate = schedulesListData!!.beginDate
            getAttendees(schedulesListData!!)
            getSchedulesDetail()
        }
    }

    /**
     * Derives the default slot for a new schedule. A CHOICE_DAY_TIME of 0 or less returns at once
     * and leaves the upload fields unset, so saving asks for a time. Otherwise the hour of the
     * millis from syncQueryBeginTime follows intentTime's digits, with "00" minutes: an hour of 14
     * gives the digits then "1400". The end comes from getNextHourTime with 1 * 60. Both labels
     * share one isBeyond flag so they use the same format, and the conflict query runs once the
     * slot is known.
     */
    private fun initBeginTime(intentTime: Long) {
        if (intentTime <= 0) {
            return
        }
        CalendarDataManager.getInstance().syncQueryBeginTime(intentTime, showSchedulesList, object : CalendarSqlListener<Long> {
            override fun onResult(result: Long) {
                beginDateMain = intentTime.toString() + TimeUtil.getStringForMillis(result, "HH") + "00"
                val beginTime = CalendarDateUtil.changeTypeChoiceDayTime(beginDateMain)
                val endTime = CalendarDateUtil.getNextHourTime(beginTime, 1 * 60)
                this@NewSchedulesFragment.beginTime.time = Date(beginTime)
                this@NewSchedulesFragment.endTime.time = Date(endTime)
                uploadBeginDate = TimeUtil.getStringForMillis(beginTime, "yyyyMMdd").toLong()
                uploadBeginTime = TimeUtil.getStringForMillis(beginTime, "HHmm")
                uploadEndDate = TimeUtil.getStringForMillis(endTime, "yyyyMMdd").toLong()
                uploadEndTime = TimeUtil.getStringForMillis(endTime, "HHmm")
                val isBeyond = CalendarDateUtil.isBeyondYear(beginTime) || CalendarDateUtil.isBeyondYear(endTime)
                tvBeginTime.text = CalendarDateUtil.checkBeyondYear2(
                        beginTime, isBeyond)
                tvEndTime.text = CalendarDateUtil.checkBeyondYear2(
                        endTime, isBeyond)
                if (uploadEndDate - uploadBeginDate > 0) {
                    AtworkToast.showToast(getString(R.string.schedules_repeat_one_day))
                    repeatType = "none"
                    rlRepeat.visibility = View.GONE
                } else {
                    rlRepeat.visibility = View.VISIBLE
                }
                postScheduleConflictsUrl()
            }

            override fun onError(msg: String) {
            }
        })
    }

    private fun registerListener() {
        rlMoreBT.setOnClickListener {
            rlMoreBT.visibility = View.GONE
            llMore.visibility = View.VISIBLE
        }
        tvAddAccessory.setOnClickListener {
            // The >= keeps the add menu closed once the count equals 1000.
            if (ATTACHMENT_MAX <= getAttachmentCount()) {
                AtworkToast.showResToast(R.string.calendar_attachment_max_tip)
                return@setOnClickListener
            }
            AtworkUtil.hideInput(mActivity)
            uploadActionPopUp()
        }
        // Switches between all-day and timed mode. The flag is changed before
        // postScheduleConflictsUrl runs, because that method hides the conflict row and returns
        // while isFullDay is true. Turning all-day on hides the row directly and skips the query.
        // The property isFullDay and the method isFullDay() share a name, and Kotlin resolves them
        // by the call parentheses.
        ivSwitchAllDay.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            if (isFullDay) {
                isFullDay = false
                tvRemindType.text = CalendarDateUtil.FULL_REMIND_NOW_NAME
                isNotFullDay()
                postScheduleConflictsUrl()
            } else {
                isFullDay = true
                tvRemindType.text = CalendarDateUtil.REMIND_FIFTEEN_MIN_NAME
                isFullDay()
                llHasClash.visibility = View.GONE
            }
        }
        // Rebuilds and shows the begin picker on each tap. It starts at beginTime, allows
        // startDate through endDate, shows the hour and minute wheels according to showHour and
        // showMin, and never shows the seconds wheel.
        rlBeginTime.setOnClickListener {
                AtworkUtil.hideInput(mActivity)
                pvBeginTime.setRangDate(null, Calendar.getInstance())
                        .setDate(beginTime)
                        .setCancelText(getString(R.string.CANCEL))
                        .setSubmitText(getString(R.string.OK))
                        .setOutSideCancelable(true)
                        .isCyclic(false)
                        .setTitleColor(Color.BLACK)
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#333333"))
                        .setCancelColor(Color.parseColor("#333333"))
                        .setRangDate(startDate, endDate)
                        .setType(booleanArrayOf(true, true, true, showHour, showMin, false))
                        .setLabel(getString(R.string.calednar_year), getString(R.string.calednar_month), getString(R.string.calednar_day),
                                getString(R.string.calednar_hour), getString(R.string.calednar_min), "秒").build().show()
        }
        // The end picker's lower bound is the current beginTime, so values earlier than the begin
        // are outside its range.
        rlEndTime.setOnClickListener {
                AtworkUtil.hideInput(mActivity)
                pvEndTime.setRangDate(null, Calendar.getInstance())
                        .setDate(endTime)
                        .setCancelText(getString(R.string.CANCEL))
                        .setSubmitText(getString(R.string.OK))
                        .setOutSideCancelable(true)
                        .isCyclic(false)
                        .setTitleColor(Color.BLACK).setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#333333"))
                        .setCancelColor(Color.parseColor("#333333"))
                        .setRangDate(beginTime, endDate)
                        .setType(booleanArrayOf(true, true, true, showHour, showMin, false))
                        .setLabel(getString(R.string.calednar_year), getString(R.string.calednar_month), getString(R.string.calednar_day),
                                getString(R.string.calednar_hour), getString(R.string.calednar_min), "秒").build().show()
            }
        // The owner whose role is attendee_admin edits attendees in PUBLIC_GROUP mode, tied to the
        // schedule id; anyone else gets ADMIN_NEW_PUBLIC_GROUP mode. Both modes receive the
        // current attendee user ids and return under DATA_REQUEST_SELECT_CONTACTS, where
        // SelectedContactList is read.
        rlPlayers.setOnClickListener {
            if (schedulesListData!= null && schedulesListData!!.ownerData != null && schedulesListData!!.ownerData.userId == LoginUserInfo.getInstance()
                            .getLoginUserId(context) && schedulesListData!!.scheduleRole == "attendee_admin") {
                val params = Bundle().apply {
                    putInt("MEMBER_LEFT_COUNT", 1)
                    putString("MEMBER_SELECT_MODE_CHOOSE", PublicContactSelectFragment.MemberSelectMode.PUBLIC_GROUP.order.toString())
                    putString("DATA_GROUP_ID", schedulesListData!!.id)
                    putBoolean("DATA_INVITE_FROM_SEARCH_FLAG", true)
                    putBoolean("DATA_ATWORK_FROM_CALENDAR_FLAG", true)
                    putStringArrayList("SCHEDULES_CONTACT_PARTICIPANTS", attendeesData.map { it.userId } as ArrayList<String>?)
                }
                ContactSelectActivity.Builder(this)
                        .setIsReset(true)
                        .setParams(params)
                        .startForResult(DATA_REQUEST_SELECT_CONTACTS)
            } else {
                val params1 = Bundle().apply {
                    putBoolean("DATA_ATWORK_FROM_CALENDAR_FLAG", true)
                    putInt("MEMBER_LEFT_COUNT", 1)
                    putString("MEMBER_SELECT_MODE_CHOOSE", Integer.toString(PublicContactSelectFragment.MemberSelectMode.ADMIN_NEW_PUBLIC_GROUP.order))
                    putStringArrayList("SCHEDULES_CONTACT_PARTICIPANTS", attendeesData.map { it.userId } as ArrayList<String>?)
                }
                ContactSelectActivity.Builder(this@NewSchedulesFragment)
                        .setIsReset(true)
                        .setParams(params1)
                        .startForResult(DATA_REQUEST_SELECT_CONTACTS)
            }
        }
        // All-day reminders come from RemindFullPopDialog as a day count converted to seconds, so
        // mList 1 gives 86400. Timed reminders are handled by RemindClickListener, which is given
        // this fragment.
        rlRemind.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            if (isFullDay) {
                val dialog = RemindFullPopDialog()
                dialog.show(fragmentManager!!, "RemindPopDialog")
                dialog.setItemClickListener(object : RemindFullPopDialog.StateClick {
                    override fun onResult(content: String, mList: Int) {
                        remindTime = mList * 24*60*60L;
                        tvRemindType.text = content
                    }
                })
            } else {
                RemindClickListener(this).onClick(it)
            }
        }
        // When editing, the series' own begin date is offered instead of the current upload date.
        // The chosen rule comes back under request code 1001.
        rlRepeat.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            var beginDate = uploadBeginDate
            if (schedulesListData != null) {
                beginDate = schedulesListData!!.beginDate
            }
            val intent = ScheduleRepeatActivity.getIntent(mActivity)
            intent.putExtra("REPEAT_TYPE", repeatType)
            intent.putExtra("REPEAT_BEGIN_TIME", beginDate)
            intent.putExtra("REPEAT_END_TIME", repeatEndTime)
            startActivityForResult(intent, 1001)
        }
        // The calendar can be changed for a new schedule once calendars are loaded, or for an
        // existing schedule that the logged-in user owns without the attendee_admin role.
        // compileSchedule applies the same rule to decide whether ivCalendarJump is shown.
        rlCalendar.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            if (!calendarDatas.isEmpty() && schedulesListData == null) {
                changeCalendar()
            } else {
                if (schedulesListData != null && schedulesListData!!.ownerData != null && !calendarDatas.isEmpty()) {
                    if (schedulesListData!!.ownerData.userId == LoginUserInfo.getInstance()
                                    .getLoginUserId(context) && schedulesListData!!.scheduleRole != "attendee_admin") {
                        changeCalendar()
                    }
                }
            }
        }
        btCancel.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            finish()
        }
        // Checks run in this order: the fast-click guard, a target calendar, both times chosen,
        // the begin/end pair passed through CalendarDateUtil.compareTime (a true result refuses
        // the save), and finally the isSending guard. An empty title keeps summaryStr at its
        // no-subject default.
        btSave.setOnClickListener {
            if (CalendarDataManager.getInstance().isFastClick()) {
                return@setOnClickListener
            }
            if (showCalendarDetailData == null || showCalendarDetailData!!.calendarId == null) {
                AtworkToast.showToast(getString(R.string.calednar_no_default))
                return@setOnClickListener
            }
            AtworkUtil.hideInput(mActivity)
            // An empty time or a negative value on any upload field means the time was never chosen.
            // Dates start at -1L until a picker, initBeginTime or compileSchedule fills them in.
            if (uploadBeginTime.isEmpty() || uploadEndTime.isEmpty() || uploadBeginTime.toLong() < 0 || uploadEndTime.toLong() < 0 || uploadBeginDate < 0 || uploadEndDate < 0) {
                AtworkToast.showToast(getString(R.string.schedules_choice_time))
                return@setOnClickListener
            } else {
                if (CalendarDateUtil.compareTime(uploadBeginDate, uploadBeginTime.toLong(), uploadEndDate, uploadEndTime.toLong())) {
                    AtworkToast.showToast(getString(R.string.schedules_choice_time_error))
                    return@setOnClickListener
                }
            }
            if (isSending) {
                return@setOnClickListener
            }
            isSending = true
            if (!TextUtils.isEmpty(etTitle.text.toString())) {
                summaryStr = etTitle.text.toString().trim()
            }
            createdNewSchedules("")
        }
        // Runs the same checks and the same request as btSave. Both buttons pass an empty
        // discussion id, so createdNewSchedules attaches none.
        btSend.setOnClickListener {
            if (CalendarDataManager.getInstance().isFastClick()) {
                return@setOnClickListener
            }
            if (showCalendarDetailData == null || showCalendarDetailData!!.calendarId == null) {
                AtworkToast.showToast(getString(R.string.calednar_no_default))
                return@setOnClickListener
            }
            AtworkUtil.hideInput(mActivity)
            if (uploadBeginTime.isEmpty() || uploadEndTime.isEmpty() || uploadBeginTime.toLong() < 0 || uploadEndTime.toLong() < 0 || uploadBeginDate < 0 || uploadEndDate < 0) {
                AtworkToast.showToast(getString(R.string.schedules_choice_time))
                return@setOnClickListener
            } else {
                if (CalendarDateUtil.compareTime(uploadBeginDate, uploadBeginTime.toLong(), uploadEndDate, uploadEndTime.toLong())) {
                    AtworkToast.showToast(getString(R.string.schedules_choice_time_error))
                    return@setOnClickListener
                }
            }
            if (isSending) {
                return@setOnClickListener
            }
            isSending = true
            if (!TextUtils.isEmpty(etTitle.text.toString())) {
                summaryStr = etTitle.text.toString().trim()
            }
            createdNewSchedules("")
        }
        // Opens the conflict dialog only when a time string can be built and the last query left
        // conflicts. The owner shown is the loaded schedule's owner when it has one, otherwise the
        // logged-in user, which matches the owner postScheduleConflictsUrl queried with. Picking a
        // row in the dialog does nothing.
        llHasClash.setOnClickListener {
            val timeStr = CalendarDateUtil.scheduleDetailTimeStr(mActivity, uploadBeginDate, uploadBeginTime.toLong(), spanDay,
                    uploadEndTime.toLong(), isFullDay) ?: return@setOnClickListener
            if (TextUtils.isEmpty(timeStr) || conflictsDataList.isEmpty()) {
                return@setOnClickListener
            }
            var data = SchedulesOwnerData()
            if (schedulesListData != null) {
                if (schedulesListData!!.ownerData != null) {
                    data = schedulesListData!!.ownerData
                } else {
                    data.userId = LoginUserInfo.getInstance().getLoginUserId(context)
                    data.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)
                    data.name = LoginUserInfo.getInstance().getLoginUserName(context)
                }
            } else {
                data.userId = LoginUserInfo.getInstance().getLoginUserId(context)
                data.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)
                data.name = LoginUserInfo.getInstance().getLoginUserName(context)
            }
            val dialog = ConflictsListDialog(timeStr, conflictsDataList, attendeesData, data)
            dialog.show(fragmentManager!!, "ConflictsListDialog")
            dialog.setItemClickListener(object : ConflictsListDialog.StateClick {
                override fun onResult(data: ScheduleConflictsData) {
                }
            })
        }
    }

    /**
     * Builds the request from the upload fields and the form. In all-day mode it writes 0000 and
     * 2359 into the upload times just before they are read. For a repeating rule, endDate becomes
     * repeatEndTime and scheduleDate the chosen day. Otherwise endDate is set back to the begin
     * date and scheduleDate to the original begin date. spanDays is computed from the two upload
     * dates at 0000.
     */
    internal fun createdNewSchedules(discussionId: String) {
        val request = NewSchedulesRequest()
        request.summary = summaryStr
        request.fullTime = isFullDay
        if (isFullDay) {
            uploadBeginTime = "0000"
            uploadEndTime = "2359"
        }
        request.beginTime = uploadBeginTime.toLong()
        request.endTime = uploadEndTime.toLong()
        request.beginDate = uploadBeginDate
        request.endDate = uploadEndDate
        request.calendarId = showCalendarDetailData!!.calendarId
        request.location = etLocation.text.toString().trim()
        request.description = etRemark.text.toString().trim()
        // remindTime of -1 means reminders off; 0 and above means remind that many seconds before.
        if (remindTime < 0) {
            request.reminder.remind = false
        } else {
            request.reminder.remind = true
            request.reminder.remindBeforeSeconds = remindTime
        }
        request.repeatType = repeatType
        if (repeatType != "none") {
            request.endDate = repeatEndTime
            request.scheduleDate = choiceDay
        } else {
            request.endDate = uploadBeginDate
            request.scheduleDate = oldScheduleDate
        }
        // Attachments, attendees and the discussion id are set only when present, so empty ones
        // keep the request's own defaults.
        if (!mSchedulesMedias.isEmpty()) {
            request.attachments = CalendarDataManager.getInstance().getAttachments(mSchedulesMedias)
        }
        if (!attendeesData.isEmpty()) {
            request.attendees = SchedulesAttendeesRequest.toSchedulesAttendeesRequest(attendeesData)
        }
        if (!TextUtils.isEmpty(discussionId)) {
            request.discussionId = discussionId
        }
        request.spanDays = CalendarDateUtil.getFewDay(uploadBeginDate.toString() + "0000", uploadEndDate.toString() + "0000")
        sendDate(request)
    }

    /**
     * The dialog's choice goes to showCalendarData, which changes the target calendar along with
     * its name and colour.
     */
    private fun changeCalendar() {
        val dialog = CalendarChoiceDialog(isUpdate)
        dialog.show(fragmentManager!!, "ColorChoicePopDialog")
        dialog.setItemClickListener(object : CalendarChoiceDialog.StateClick {
            override fun onResult(data: CalendarDetailData) {
                showCalendarData(data)
            }
        })
    }

    /**
     * Update path. The owner addresses the schedule by its id with type "id"; others use its
     * scheduleId with "schedule_id". A repeating schedule goes to RebuildSchedulesPopDialog
     * instead of a direct update, so isSending is cleared and the screen stays open.
     */
    private fun sendDate(request: NewSchedulesRequest) {
        if (isUpdate) {
            if (schedulesListData!!.repeatType != "none") {
                isRebuild = true
            }
            var sourceId: String
            var type: String
            if (schedulesListData!!.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(context)) {
                sourceId = schedulesListData!!.id
                type = "id"
            } else {
                sourceId = schedulesListData!!.scheduleId
                type = "schedule_id"
            }
            if (!isRebuild) {
                // On success, each returned schedule is written locally. If its id differs from
                // the edited one, the old local entry is removed and SCHEDULES_CHANGE_ID_DATA is
                // broadcast with the new id. A null body clears isSending but leaves the screen
                // open with no toast.
                CalendarService.postUpdateSchedules(context!!, sourceId, type, request, object : BaseNetWorkListener<SchedulesListResponse> {
                    override fun onSuccess(t: SchedulesListResponse?) {
                        isSending = false
                        if (t != null) {
                            for (data in t.result) {
                                CalendarDataManager.getInstance().syncInsertSchedules(data)
                                if (schedulesListData!!.id != data.id) {
                                    deleteSchedules(schedulesListData!!.id)
                                    val intent = Intent("SCHEDULES_CHANGE_ID_DATA")
                                    intent.putExtra("SCHEDULES_CHANGE_ID", data.id)
                                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent)
                                }
                            }
                            AtworkToast.showToast(getString(R.string.schedules_save_suc))
                            finish()
                        }
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String?) {
                        isSending = false
                        ErrorHandleUtil.handleError(errorCode, errorMsg)
                    }
                })
            } else {
                isSending = false
                val dialog = RebuildSchedulesPopDialog(request, schedulesListData!!, mActivity)
                dialog.show(fragmentManager!!, "RebuildSchedulesPopDialog")
            }
        } else {
            // Create path. The result is stored locally as all_accepted, and when a discussion id
            // was set, that chat opens before this screen finishes.
            CalendarService.postNewSchedules(context!!, request, object : BaseNetWorkListener<SchedulesDetailResponse> {
                override fun onSuccess(t: SchedulesDetailResponse?) {
                    isSending = false
                    if (t != null) {
                        AtworkToast.showToast(getString(R.string.schedules_save_suc))
                        t.result.status = "all_accepted"
                        CalendarDataManager.getInstance().syncInsertSchedules(t.result)
                        if (!TextUtils.isEmpty(request.discussionId)) {
                            val intent = ChatDetailActivity.getIntent(mActivity, request.discussionId)
                            startActivity(intent)
                        }
                        finish()
                    }
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    isSending = false
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })
        }
    }

    /**
     * Leaves all-day mode. It shows the hour and minute wheels, resets the reminder to 900
     * seconds, and rebuilds beginTime/endTime from the upload dates and times. isFullDay() does
     * not change uploadBeginTime or uploadEndTime, so switching back restores the clock times
     * chosen before all-day was turned on. Both labels share one isBeyond flag.
     */
    private fun isNotFullDay () {
        showHour = true
        showMin = true
        ivSwitchAllDay.isChecked = false
        remindTime = 15 * 60L
        tvRemindType.text = CalendarDataManager.getInstance().getRemindType(context!!, remindTime)
        beginDateMain = uploadBeginDate.toString() + uploadBeginTime
        endDateMain = uploadEndDate.toString() + uploadEndTime
        val beginTimeChange =  CalendarDateUtil.changeTypeChoiceDayTime(beginDateMain)
        val endTimeChange =  CalendarDateUtil.changeTypeChoiceDayTime(endDateMain)
        beginTime.time = Date(beginTimeChange)
        endTime.time = Date(endTimeChange)
        val isBeyond = CalendarDateUtil.isBeyondYear(beginTime.timeInMillis) || CalendarDateUtil.isBeyondYear(endTime.timeInMillis)
        tvBeginTime.text = CalendarDateUtil.checkBeyondYear2(
                beginTime.timeInMillis, isBeyond)
        tvEndTime.text = CalendarDateUtil.checkBeyondYear2(
                endTime.timeInMillis, isBeyond)
    }

    /**
     * Enters all-day mode. It hides the hour and minute wheels and spans 0000 on the begin date to
     * 2359 on the end date, shown with checkBeyondYear1. Each label decides isBeyondYear on its
     * own, unlike the timed path. The reminder drops to 0 seconds with the all-day label set.
     */
    private fun isFullDay () {
        showHour = false
        showMin = false
        ivSwitchAllDay.isChecked = true
        beginDateMain = uploadBeginDate.toString() + "0000"
        endDateMain = uploadEndDate.toString() + "2359"
        val beginTimeChange =  CalendarDateUtil.changeTypeChoiceDayTime(beginDateMain)
        val endTimeChange =  CalendarDateUtil.changeTypeChoiceDayTime(endDateMain)
        beginTime.time = Date(beginTimeChange)
        endTime.time = Date(endTimeChange)
        tvBeginTime.text = CalendarDateUtil.checkBeyondYear1(
                beginTimeChange, CalendarDateUtil.isBeyondYear(beginTimeChange))
        tvEndTime.text = CalendarDateUtil.checkBeyondYear1(
                endTimeChange, CalendarDateUtil.isBeyondYear(endTimeChange))
        remindTime = 0
        tvRemindType.text = CalendarDataManager.getInstance().getFullTimeRemindType(context!!, remindTime)
    }

    /**
     * Removes only the local copy; no server call is made here.
     */
    private fun deleteSchedules(schedulesId: String) {
        CalendarDataManager.getInstance().syncRemoveSchedules(schedulesId)
    }

    /**
     * Fetches the full schedule by id and urlBeginTime. A failure is ignored and the form keeps
     * whatever the local load put there.
     */
    private fun getSchedulesDetail() {
        CalendarService.getSchedulesDetail(mActivity,
                schedulesListData!!.id, schedulesListData!!.urlBeginTime, "id", object : BaseNetWorkListener<SchedulesDetailResponse> {
            override fun onSuccess(response: SchedulesDetailResponse?) {
                if (response?.result != null) {
                    compileSchedule(response.result)
                }
            }
            override fun networkFail(errorCode: Int, errorMsg: String?) {
            }
        })
    }

    /**
     * Puts the local attendee list on the passed schedule, which is schedulesListData itself, then
     * fills the form from it. A query error is ignored.
     */
    private fun getAttendees(data: SchedulesListData) {
        CalendarDataManager.getInstance().syncQuerySchedulesAttendeesById(data.id,
                object : CalendarSqlListener<ArrayList<SchedulesAttendeesData>> {
            override fun onResult(result: ArrayList<SchedulesAttendeesData>) {
                data.attendees = result
                compileSchedule(data)
            }
            override fun onError(msg: String) {
            }
        })
    }

    /**
     * Copies a loaded schedule into the form and the upload fields. It returns at once when the
     * fragment is not attached, because it runs from asynchronous callbacks. A repeating schedule
     * opened on a chosen day uses that day instead of the series begin date. The end date comes
     * from CalendarDateUtil.getEndTime when spanDays is positive; a spanDays of 0 keeps the end on
     * the begin date.
     */
    private fun compileSchedule(data: SchedulesListData) {
        if (!isAdded) {
            return
        }
        etTitle.setText(data.summary)
        val beginDateStr = if (choiceDay > 0 && data.repeatType != "none") {
            choiceDay.toString()
        } else {
            data.beginDate.toString()
        }
        beginDateMain = beginDateStr + CalendarDateUtil.timeReplenishStr(data.beginTime)
        val beginTimeChange = CalendarDateUtil.changeTypeChoiceDayTime(beginDateMain)
        val endDateStr = if (data.spanDays > 0) {
            CalendarDateUtil.getEndTime(beginDateStr, data.spanDays.toLong())
        } else {
            beginDateStr
        }
        // Each of the five listed non-none types also takes repeatEndTime from data.endDate. A
        // type not listed here leaves repeatType and repeatEndTime unchanged.
        when (data.repeatType) {
            "none" -> {
                repeatType = "none"
            }
            "daily" -> {
                repeatType = "daily"
                repeatEndTime = data.endDate
            }
            "workday" -> {
                repeatType = "workday"
                repeatEndTime = data.endDate
            }
            "weekly" -> {
                repeatType = "weekly"
                repeatEndTime = data.endDate
            }
            "monthly" -> {
                repeatType = "monthly"
                repeatEndTime = data.endDate
            }
            "yearly" -> {
                repeatType = "yearly"
                repeatEndTime = data.endDate
            }
        }
        endDateMain = endDateStr.toString() + CalendarDateUtil.timeReplenishStr(data.endTime)
        val endTimeChange = CalendarDateUtil.changeTypeChoiceDayTime(endDateMain)
        beginTime.time = Date(beginTimeChange)
        endTime.time = Date(endTimeChange)
        uploadBeginDate = TimeUtil.getStringForMillis(beginTimeChange, "yyyyMMdd").toLong()
        uploadBeginTime = TimeUtil.getStringForMillis(beginTimeChange, "HHmm")
        uploadEndDate = TimeUtil.getStringForMillis(endTimeChange, "yyyyMMdd").toLong()
        uploadEndTime = TimeUtil.getStringForMillis(endTimeChange, "HHmm")
        // A repeat end is labelled only when it comes before the ten-years-later default. "0000"
        // is appended to the yyyyMMdd value before TimeViewUtil.getScheduleTime converts it.
        repeatEndTimeStr = if (repeatEndTime < CalendarDateUtil.getTenYearLater()) {
            var endDateStr = repeatEndTime.toString() + "0000"
            String.format(getString(R.string.schedules_repeat_end_date),
                    TimeUtil.getStringForMillis(TimeViewUtil.getScheduleTime(endDateStr), TimeUtil.getTimeFormat7(mActivity)))
        } else {
            ""
        }
        tvRepeatType.text = CalendarDateUtil.getScheduleRepeatType(mActivity, uploadBeginDate, intentTime, repeatType) + repeatEndTimeStr
        val isBeyond = CalendarDateUtil.isBeyondYear(beginTimeChange) || CalendarDateUtil.isBeyondYear(endTimeChange)
        tvBeginTime.text = CalendarDateUtil.checkBeyondYear2(
                beginTimeChange, isBeyond)
        tvEndTime.text = CalendarDateUtil.checkBeyondYear2(
                endTimeChange, isBeyond)
        // isFullDay() and isNotFullDay() reset remindTime and redraw the time labels, so the
        // stored reminder is applied after them, further down.
        if (data.fullTime) {
            isFullDay = true
            isFullDay()
        } else {
            isFullDay = false
            isNotFullDay()
        }

        // The attendee list is replaced, and setPlayersName re-runs the conflict query with the
        // new attendees.
        if (data.attendees != null) {
            attendeesData.clear()
            attendeesData.addAll(data.attendees)
            setPlayersName()
            queryContactsWithParticipant()
        }
        // Attachments loaded from the server are marked SENDED so the adapter treats them as
        // already uploaded.
        if (data.attachments != null) {
            val size = data.attachments.size
            for (i in 0 until size) {
                data.attachments[i].mFileStatus = FileStatus.SENDED
            }
            mSchedulesMedias.addAll(data.attachments)
            mBingMediaAttachAdapter?.notifyDataSetChanged()
        }
        getCalendarDetailData(data.calendarId)
        etLocation.setText(data.location)
        etRemark.setText(data.description)
        // Reminders off maps to -1, so a later save sends remind = false again. Otherwise the
        // stored seconds are shown with the all-day or the timed label set, chosen by isFullDay.
        if (data.reminder != null) {
            if (isAdded) {
                if (!data.reminder.remind) {
                    remindTime = -1L
                    tvRemindType.text = CalendarDateUtil.REMIND_FALSE
                } else {
                    remindTime = data.reminder.remindBeforeSeconds
                    tvRemindType.text = if (isFullDay) {
                        CalendarDataManager.getInstance().getFullTimeRemindType(context!!, data.reminder.remindBeforeSeconds)
                    } else {
                        CalendarDataManager.getInstance().getRemindType(context!!, data.reminder.remindBeforeSeconds)
                    }
                }
            }
        }
        // Same rule as the calendar row's click handler: the arrow is hidden when no calendars are
        // loaded, when the user is not the owner, or when the role is attendee_admin.
        ivCalendarJump.visibility = if (calendarDatas.isEmpty() || (schedulesListData!!.ownerData.userId != LoginUserInfo.getInstance()
                        .getLoginUserId(context) || schedulesListData!!.scheduleRole == "attendee_admin")) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Shows at most two attendee names, each cut to six characters plus "...", joined by commas.
     * With more than two attendees a count suffix follows, so three attendees show two names and
     * then the suffix built from 3. An empty list gives empty text. The conflict query runs again
     * because attendees are part of it.
     */
    private fun setPlayersName() {
        var playerName = StringBuilder("")
        for (i in 0 until attendeesData.size) {
            if (i <= 1) {
                if (!TextUtils.isEmpty(playerName)) {
                    playerName.append(",")
                }
                var name = attendeesData[i].name
                if (name.length > 6) {
                    name = name.substring(0, 6) + "..."
                }
                playerName.append(name)
            }
        }
        if (attendeesData.size > 2) {
            playerName.append("等" + attendeesData.size + "人")
        }
        tvPlayersName.text = playerName
        postScheduleConflictsUrl()
    }

    /**
     * The attachment list uses a LinearLayoutManager with vertical scrolling turned off. A link
     * tap opens WebViewActivity with an ArticleItem built from the hyperlink. Image and file taps
     * open the image viewer or the file status dialog. A re-upload marks the same attachment
     * SENDING and uploads it again, which gives it a new key id.
     */
    private fun initList() {
        val manager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mBingMediaAttachAdapter = SchedulesMediaAttachAdapter(activity, mSchedulesMedias)
        mBingMediaAttachAdapter!!.setMediaAttachItemClickListener(object : SchedulesMediaAttachAdapter.SchedulesMediaAttachItemClickListener {
            override fun linkClick(bingHyperlink: BingHyperlink) {
                val item = ArticleItem()
                item.url = bingHyperlink.mUrl
                item.mCoverUrl = bingHyperlink.mCoverUrl
                item.title = bingHyperlink.mTitle
                item.summary = bingHyperlink.mSummary
                val action = WebViewControlAction.newAction().setUrl(bingHyperlink.mUrl).setTitle(bingHyperlink.mTitle).setArticleItem(item)
                val intent = WebViewActivity.getIntent(activity, action)
                activity!!.startActivity(intent)
            }
            override fun imageClick(bingAttachment: SchedulesAttachmentsData) {
                showImageSwitchFragmentInAttach(bingAttachment)
            }
            override fun fileClick(attachment: SchedulesAttachmentsData) {
                showFileStatusFragmentInAttach(attachment)
            }
        })
        mBingMediaAttachAdapter!!.setOnReUploadListener(object : SchedulesMediaAttachAdapter.OnReUploadListener {
            override fun reUpload(bingAttachment: SchedulesAttachmentsData) {
                bingAttachment.mFileStatus = FileStatus.SENDING
                uploadFile(bingAttachment)
            }
        })
        rvMedia.layoutManager = manager
        rvMedia.adapter = mBingMediaAttachAdapter
    }

    /**
     * The first calendar returned for the logged-in user becomes the default target. An empty
     * result leaves the target unset, so save shows the no-default toast until a calendar is
     * chosen.
     */
    private fun getSqlData() {
        CalendarDataManager.getInstance().syncQueryCalendarById(LoginUserInfo.getInstance()
                .getLoginUserId(BaseApplicationLike.baseApplication),
                object : CalendarSqlListener<ArrayList<CalendarDetailData>> {
                    override fun onResult(result: ArrayList<CalendarDetailData>) {
                        if (result.isEmpty()) {
                            return
                        }
                        showCalendarData(result[0])
                    }
                    override fun onError(msg: String) {
                    }
                })
    }

    /**
     * Replaces calendarDatas with the local calendars. A query error leaves the list as it was.
     */
    private fun getSqlCalendarListData() {
        CalendarDataManager.getInstance().syncQueryCalendar(object : CalendarSqlListener<ArrayList<CalendarDetailData>> {
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                calendarDatas.clear()
                calendarDatas.addAll(result)
            }
            override fun onError(msg: String) {
            }
        })
    }

    /**
     * Replaces the target calendar with the server's version. The colour is applied only when
     * non-empty, because Color.parseColor throws on an empty string. A network failure keeps the
     * current target.
     */
    private fun getCalendarDetailData(calendarId: String) {
        CalendarService.getCalendarDetail(mActivity, calendarId, object : BaseNetWorkListener<CalendarDetailResponse> {
            override fun onSuccess(response: CalendarDetailResponse?) {
                if (response?.result != null) {
                    showCalendarDetailData = response.result
                    val bg = showCalendarDetailData!!
                    if (!TextUtils.isEmpty(bg.color)) {
                        ivCalendarColor.setColorFilter(Color.parseColor(bg.color))
                    }
                    tvCalendarName.text = bg.summary
                }
            }
            override fun networkFail(errorCode: Int, errorMsg: String?) {
            }
        })
    }

    /**
     * Asks the server for conflicts with the current slot. In all-day mode it hides the row and
     * returns; while either time is unset it returns without a query. Begin and end are sent as
     * numbers: the yyyyMMdd date followed by the time padded by timeReplenishStr. When the loaded
     * schedule has an owner, that owner and its scheduleId are sent; otherwise the logged-in user
     * is the owner.
     */
    private fun postScheduleConflictsUrl() {
        if (isFullDay) {
            llHasClash.visibility = View.GONE
            return
        }
        if (uploadBeginTime.isEmpty() || uploadEndTime.isEmpty()) {
            return
        }
        llHasClash.visibility = View.VISIBLE
        val beginCimeStr = uploadBeginDate.toString() + CalendarDateUtil.timeReplenishStr(uploadBeginTime.toLong())
        val endTimeStr = uploadEndDate.toString() + CalendarDateUtil.timeReplenishStr(uploadEndTime.toLong())
        val scheduleIds = ArrayList<String>()
        var ownerData = SchedulesOwnerData()
        if (schedulesListData != null) {
            if (schedulesListData!!.ownerData != null) {
                ownerData = schedulesListData!!.ownerData
                scheduleIds.add(schedulesListData!!.scheduleId)
            } else {
                ownerData.userId = LoginUserInfo.getInstance().getLoginUserId(context)
                ownerData.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)
                ownerData.name = LoginUserInfo.getInstance().getLoginUserName(context)
            }
        } else {
            ownerData.userId = LoginUserInfo.getInstance().getLoginUserId(context)
            ownerData.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)
            ownerData.name = LoginUserInfo.getInstance().getLoginUserName(context)
        }
        CalendarService.postScheduleConflictsUrl(beginCimeStr.toLong(), endTimeStr.toLong(),
                ownerData, attendeesData, scheduleIds, object : BaseNetWorkListener<ScheduleConflictsResponse> {
            override fun onSuccess(response: ScheduleConflictsResponse?) {
                // The list is emptied first, so a null or empty response leaves no old conflicts
                // behind. A non-empty response is replaced by the list from excludeConflictsData,
                // filtered by intentTime and the two upload times.
                conflictsDataList.clear()
                if (response != null && !response.result.isEmpty()) {
                    conflictsDataList = CalendarDateUtil.excludeConflictsData(intentTime,
                            uploadBeginTime.toLong(), uploadEndTime.toLong(), response.result)
                    if (conflictsDataList.size > 0) {
                        tvHasClash.text = getString(R.string.schedules_conflict)
                        tvHasClash.setTextColor(SkinThemeResource.getColor(mActivity, R.color.skin_accent0))
                        ivHasClashJump.visibility = View.VISIBLE
                        return
                    }
                }
                tvHasClash.text = getString(R.string.schedules_no_conflict)
                tvHasClash.setTextColor(SkinThemeResource.getColor(mActivity, R.color.skin_primary_text))
                ivHasClashJump.visibility = View.INVISIBLE
            }
            override fun networkFail(errorCode: Int, errorMsg: String?) {
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })
    }

    /**
     * Sets the target calendar and shows its name. The colour filter changes only for a non-empty
     * colour string, since Color.parseColor throws on an empty one.
     */
    private fun showCalendarData(data: CalendarDetailData) {
        showCalendarDetailData = data
        tvCalendarName.text = data.summary
        if (!TextUtils.isEmpty(data.color)) {
            ivCalendarColor.setColorFilter(Color.parseColor(data.color))
        }
    }

    /**
     * Counts the SchedulesAttachmentsData entries in mSchedulesMedias. This is the number checked
     * against ATTACHMENT_MAX.
     */
    fun getAttachmentCount(): Int {
        var count = 0
        for (follow in mSchedulesMedias) {
            if (follow is SchedulesAttachmentsData) {
                ++count
            }
        }
        return count
    }

    /**
     * Rebuilds the shared image list, then looks for the tapped attachment by key id. When nothing
     * matches, the loop ends with i equal to the list size, and that value is passed as
     * image_count.
     */
    private fun showImageSwitchFragmentInAttach(bingAttachment: SchedulesAttachmentsData) {
        refreshImageAttachList()
        var i = 0
        while (i < ImageSwitchInChatActivity.sImageChatMessageList.size) {
            val bingImgMessage = ImageSwitchInChatActivity.sImageChatMessageList[i]
            if (bingImgMessage.deliveryId == bingAttachment.getKeyId()) {
                break
            }
            i++
        }
        val intent = Intent()
        intent.putExtra("image_count", i)
        intent.setClass(AtworkApplicationLike.baseApplication, ImageSwitchInChatActivity::class.java)
        startActivity(intent, false)
    }

    /**
     * Replaces the static list in ImageSwitchInChatActivity so it holds only this schedule's
     * images, in attachment order, each keyed by the attachment's key id.
     */
    private fun refreshImageAttachList() {
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        for (bingAttach in getImgBingAttach()) {
            if (bingAttach.isImgType()) {
                val bingImgMessage = ImageChatMessage()
                bingImgMessage.mBodyType = BodyType.Image
                bingImgMessage.deliveryId = bingAttach.getKeyId()
                bingImgMessage.mediaId = bingAttach.mediaId
                bingImgMessage.isGif = bingAttach.isGifType()
                ImageSwitchInChatActivity.sImageChatMessageList.add(bingImgMessage)
            }
        }
    }

    /**
     * Image attachments in list order. Only SchedulesAttachmentsData entries whose isImgType is
     * true are included.
     */
    fun getImgBingAttach(): List<SchedulesAttachmentsData> {
        val list = ArrayList<SchedulesAttachmentsData>()
        for (follow in mSchedulesMedias) {
            if (follow is SchedulesAttachmentsData) {
                if (follow.isImgType()) {
                    list.add(follow)
                }
            }
        }
        return list
    }

    /**
     * Requires initList to have run, since the adapter is dereferenced with !!.
     */
    private fun refreshAdapter() {
        mBingMediaAttachAdapter!!.notifyDataSetChanged()
    }

    /**
     * Adds a new attachment built from the picked file, starts its upload, and redraws the list.
     */
    private fun uploadFile(fileData: FileData) {
        val attachmentsData = SchedulesAttachmentsData.createBingUploadAttachment(fileData)
        mSchedulesMedias.add(attachmentsData)
        uploadFile(attachmentsData)
        refreshAdapter()
    }

    /**
     * Same as the FileData overload, but the attachment is built from a plain path.
     */
    private fun uploadFile(filePath: String) {
        val attachmentsData = SchedulesAttachmentsData.createBingUploadAttachment(filePath)
        mSchedulesMedias.add(attachmentsData)
        uploadFile(attachmentsData)
        refreshAdapter()
    }

    /**
     * Each upload gets a fresh UUID, used both as the attachment key id and as the upload message
     * id. The progress listener and the image viewer find the attachment by that id.
     */
    private fun uploadFile(bingUploadAttachment: SchedulesAttachmentsData) {
        val messageId = UUID.randomUUID().toString()
        bingUploadAttachment.mKeyId = messageId
        val maker = UploadFileParamsMaker.newRequest()
                .setType(MediaCenterNetManager.COMMON_FILE)
                .setMsgId(messageId)
                .setFilePath(bingUploadAttachment.mPath)
        MediaCenterNetManager.uploadFile(activity, maker)
        addUploadListener(bingUploadAttachment, messageId)
    }

    /**
     * The Dropbox entry appears only when AtworkConfig.OPEN_DROPBOX is set. A click is matched by
     * comparing the item text with the same string resources that built the menu. The dialog is
     * shown only while an activity is attached.
     */
    private fun uploadActionPopUp() {
        val mList = ArrayList<String>()
        mList.add(getStrings(R.string.label_camera_chat_pop))
        mList.add(getStrings(R.string.label_image_chat_pop))
        mList.add(getStrings(R.string.label_file_chat_pop))
        if (AtworkConfig.OPEN_DROPBOX) {
            mList.add(getStrings(R.string.dropbox))
        }
        val dialog = PopupListDialogSupportPack()
        val bundle = Bundle().apply {
            putStringArrayList("DATA_ITEMS_LIST", ArrayList<String>().apply {
                addAll(mList)
            })
        }
        dialog.arguments = bundle
        dialog.setOnListItemClickListener(object : PopupListDialogSupportPack.OnListItemClickListener {
            override fun onItemClick(item: String) {
                when {
                    getStrings(R.string.label_camera_chat_pop) == item -> {
                        clickCamera()
                    }
                    getStrings(R.string.label_image_chat_pop) == item -> {
                        clickImage()
                    }
                    getStrings(R.string.label_file_chat_pop) == item -> {
                        clickFile()
                    }
                    getStrings(R.string.dropbox) == item -> {
                        clickDropbox()
                    }
                }
            }
        })
        if (activity != null) {
            dialog.show(childFragmentManager, "TEXT_POP_DIALOG")
        }
    }

    /**
     * Refused while a video voip call is being handled. Otherwise the camera permission is
     * requested, the device is checked for a camera, and capture starts under
     * DATA_REQUEST_GET_CAMERA with the photo path kept in mPhotoPath. A denied permission opens
     * the settings alert.
     */
    private fun clickCamera() {
        if (VoipHelper.isHandingVideoVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(requireActivity(), arrayOf(Manifest.permission.CAMERA), object : PermissionsResultAction() {
            override fun onGranted() {
                val context = AtworkApplicationLike.baseApplication
                if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    AtworkToast.showToast(getResources().getString(R.string.CAN_NOT_FOUND_CAMERA))
                    return
                }
                mPhotoPath = IntentUtil.camera(this@NewSchedulesFragment, DATA_REQUEST_GET_CAMERA)
                activity!!.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }

            override fun onDenied(permission: String) {
                AtworkUtil.popAuthSettingAlert(context, Manifest.permission.CAMERA)
            }
        })
    }

    /**
     * Video is added as a selectable type, and full-mode selection is enabled, only when burn mode
     * is off. Selection allows up to 1000 items, and multiple selection is on because 1 < 1000.
     */
    private fun clickImage() {
        val intent = MediaSelectActivity.getIntent(AtworkApplicationLike.baseApplication)
        if (!BurnModeHelper.isBurnMode()) {
            intent.putExtra("DATA_SELECT_MEDIA_TYPE_ADD", ListUtil.makeSingleList(
                    SelectMediaType.VIDEO) as Serializable)
        }
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", !BurnModeHelper.isBurnMode())
        intent.type = IMAGE_TYPE
        val request = ChooseMediasRequest().apply {
            mFileLimit = ChooseFilesRequest.FileLimit()
            mFileLimit.mMaxSelectCount = ATTACHMENT_MAX
            mMultiple = (1 < this.mFileLimit.mMaxSelectCount)
        }
        intent.putExtra("data_choose_image_request", request as Parcelable)
        startActivityForResult(intent, DATA_REQUEST_GET_PHOTO)
    }

    /**
     * Opens the logged-in user's Dropbox in send mode. At most 1000 minus the current attachment
     * count can be picked.
     */
    private fun clickDropbox() {
        val dropbox = Dropbox()
        dropbox.mDomainId = AtworkConfig.DOMAIN_ID
        dropbox.mSourceId = LoginUserInfo.getInstance().getLoginUserId(mActivity)
        dropbox.mSourceType = Dropbox.SourceType.User
        val intent = SaveToDropboxActivity.getIntent(mActivity, dropbox, DropboxBaseActivity.DisplayMode.Send, false)
        intent.putExtra("KEY_INTENT_SELECT_MAX", getAttachmentUploadLimit())
        startActivityForResult(intent, DATA_REQUEST_GET_DROPBOX_TO_SEND)
    }

    /**
     * Allows up to 1000 files with multiple selection on, because 1 < 1000.
     */
    private fun clickFile() {
        val request = ChooseFilesRequest().apply {
            mFileLimit = ChooseFilesRequest.FileLimit().apply {
                mMaxSelectCount = ATTACHMENT_MAX
            }
            mMultiple = (1 < this.mFileLimit.mMaxSelectCount)
        }
        val intent = FileSelectActivity.getIntent(AtworkApplicationLike.baseApplication,
                FileSelectActivity.SelectMode.SEND, false, false)
        intent.putExtra("data_choose_files_request", request as Parcelable)
        startActivityForResult(intent, DATA_REQUEST_GET_FILE)
    }

    private fun getAttachmentUploadLimit(): Int {
        return ATTACHMENT_MAX - getAttachmentCount()
    }

    /**
     * Registers a listener only when none exists yet for this message id and the COMMON_FILE type.
     * On success the returned media id is stored and the attachment is marked SENDED; on failure
     * it is marked SEND_FAIL. Both success and failure remove the listener. For error codes other
     * than -99, the failure toast shows and the id is removed from the failure list. Progress is
     * stored as an Int, so 42.7 becomes 42, and each change sends the refresh broadcast.
     */
    private fun addUploadListener(bingUploadAttachment: SchedulesAttachmentsData, messageId: String) {
        val messageUploadListener = MediaCenterNetManager.getMediaUploadListenerById(messageId, MediaCenterNetManager.UploadType.COMMON_FILE)
        if (messageUploadListener == null) {
            MediaCenterNetManager.addMediaUploadListener(object : MediaCenterNetManager.MediaUploadListener {
                override fun getMsgId(): String = messageId

                override fun getType(): MediaCenterNetManager.UploadType = MediaCenterNetManager.UploadType.COMMON_FILE

                override fun uploadSuccess(mediaInfo: String) {
                    MediaCenterNetManager.removeMediaUploadListener(this)
                    bingUploadAttachment.mediaId = mediaInfo
                    bingUploadAttachment.mFileStatus = FileStatus.SENDED
                    refreshBingMediaListLightly()
                }

                override fun uploadFailed(errorCode: Int, errorMsg: String, doRefreshView: Boolean) {
                    MediaCenterNetManager.removeMediaUploadListener(this)
                    if (errorCode != -99) {
                        AtworkToast.showResToast(R.string.upload_file_error)
                        MediaCenterNetManager.removeUploadFailList(messageId)
                    }
                    bingUploadAttachment.mFileStatus = FileStatus.SEND_FAIL
                    refreshBingMediaListLightly()
                }

                override fun uploadProgress(progress: Double) {
                    bingUploadAttachment.mProgress = progress.toInt()
                    refreshBingMediaListLightly()
                    CommonFileStatusFragment.refreshUI()
                }
            })
        }
    }

    /**
     * Shows the file status dialog for an attachment and stops any audio that is playing. The
     * update listener does nothing.
     */
    private fun showFileStatusFragmentInAttach(fileStatusInfo: FileStatusInfo) {
        val fragment = CommonFileStatusFragment()
        fragment.initBundle(null, fileStatusInfo)
        fragment.setUpdateFileDataListener(UpdateFileDataListener { })
        fragment.show(childFragmentManager, "FILE_DIALOG")
        AudioRecord.stopPlaying()
    }

    /**
     * Sends ACTION_REFRESH_LIGHTLY, which mBroadcastReceiver turns into an adapter refresh.
     */
    fun refreshBingMediaListLightly() {
        val intent = Intent(ACTION_REFRESH_LIGHTLY)
        LocalBroadcastManager.getInstance(AtworkApplicationLike.baseApplication).sendBroadcast(intent)
    }

    /**
     * Each returned message is cast to FileTransferChatMessage and added as an already-stored
     * attachment with its media id, name and size. Its file type comes from the name. The shared
     * Dropbox selection is cleared afterwards, so the picker does not start with these items next
     * time.
     */
    private fun onHandleGetDropboxResult(data: Intent?) {
        if (data == null) return
        val dropboxChatMessages = data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND") as ArrayList<ChatPostMessage>
        if (ListUtil.isEmpty(dropboxChatMessages)) return
        for (chatPostMessage in dropboxChatMessages) {
            val message = chatPostMessage as FileTransferChatMessage
            val attachmentsData = SchedulesAttachmentsData()
            attachmentsData.mFileStatus = FileStatus.SENDED
            attachmentsData.mProgress = 0
            attachmentsData.name = message.name
            attachmentsData.size = message.size.toInt()
            attachmentsData.fileType = FileData.getFileType(attachmentsData.name).toString()
            attachmentsData.mediaId = message.mediaId
            mSchedulesMedias.add(attachmentsData)
            refreshAdapter()
        }
        DropboxBaseActivity.mSelectedDropbox.clear()
    }

    /**
     * Files that already have a media id are added as SENDED without an upload; the others are
     * uploaded from their local data.
     */
    private fun onHandleGetFileResult(data: Intent) {
        val filesList = data.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
        for (fileData in filesList) {
            if (!StringUtils.isEmpty(fileData.mediaId)) {
                val attachmentsData = SchedulesAttachmentsData.createBingUploadAttachment(fileData)
                attachmentsData.mediaId = fileData.mediaId
                attachmentsData.mFileStatus = FileStatus.SENDED
                mSchedulesMedias.add(attachmentsData)
                refreshAdapter()
            } else {
                uploadFile(fileData)
            }
        }
    }

    /**
     * Empty files are skipped. Each remaining path goes through EncryptCacheDisk to get the
     * original file path, which is then uploaded.
     */
    private fun onHandleGetPhotoResult(data: Intent) {
        val mediaList = data.getSerializableExtra("GET_IMAGE_LIST_FLAG") as List<MediaItem>
        if (ListUtil.isEmpty(mediaList)) return
        for (mediaItem in mediaList) {
            if (FileUtil.isEmptySize(mediaItem.filePath)) continue
            val originalFilePath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(mediaItem.filePath, false)
            uploadFile(originalFilePath)
        }
    }

    /**
     * Prefers the path returned by the edit screen and falls back to mPhotoPath. Nothing is
     * uploaded when the file is empty.
     */
    private fun onHandleGetCameraEditResult(data: Intent) {
        var path = data.getStringExtra("data_img_path")
        if (StringUtils.isEmpty(path)) {
            path = mPhotoPath
        }
        if (FileUtil.isEmptySize(path)) return
        uploadFile(path!!)
    }

    /**
     * Sends the captured photo to the preview screen, whose result returns under
     * DATA_REQUEST_GET_CAMERA_EDIT.
     */
    private fun onHandleGetCameraResult() {
        val mediaList = ArrayList<MediaItem>()
        val mediaItem: MediaItem = ImageItem().apply {
            filePath = mPhotoPath
        }
        mediaList.add(mediaItem)
        val intent = MediaPreviewActivity.getImagePreviewIntent(activity, MediaPreviewActivity.FromAction.CAMERA)
        intent.putExtra("image_select_list", mediaList as Serializable)
        startActivityForResult(intent, DATA_REQUEST_GET_CAMERA_EDIT)
    }

    /**
     * Resolves the attendee user ids into contact items and replaces mContactSelectedList with the
     * result.
     */
    private fun queryContactsWithParticipant() {
        val list = ArrayList<String>()
        val size = attendeesData.size
        for (i in 0 until size) {
            list.add(attendeesData[i].userId)
        }
        ContactQueryHelper.queryContactsWithParticipant(activity, list, "", object : BaseQueryListener<List<ShowListItem>> {
            override fun onSuccess(result: List<ShowListItem>) {
                mContactSelectedList.clear()
                mContactSelectedList.addAll(result)
            }
        })
    }

    /**
     * Results other than RESULT_OK are ignored. The camera result is handled before the null check
     * because it uses mPhotoPath, not the Intent. Each other request code needs a non-null Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) return
        if (DATA_REQUEST_GET_CAMERA == requestCode) {
            onHandleGetCameraResult()
            return
        }
        if (data == null) return
        when (requestCode) {
            DATA_REQUEST_GET_CAMERA_EDIT -> {
                onHandleGetCameraEditResult(data)
                return
            }
            DATA_REQUEST_GET_PHOTO -> {
                onHandleGetPhotoResult(data)
                return
            }
            DATA_REQUEST_GET_FILE -> {
                onHandleGetFileResult(data)
                return
            }
            DATA_REQUEST_GET_DROPBOX_TO_SEND -> {
                onHandleGetDropboxResult(data)
                return
            }
            // Rebuilds the attendees from the picker's shared selection. Employee and User entries
            // become SchedulesAttendeesData with id, domain, display name, username and avatar;
            // any other kind of entry is skipped.
            DATA_REQUEST_SELECT_CONTACTS -> {
                attendeesData.clear()
                val list = SelectedContactList.getContactList()
                discussionList.addAll(list)
                val size = list.size
                for (i in 0 until size) {
                    if (list[i] is Employee) {
                        val employee = list[i] as Employee
                        val data = SchedulesAttendeesData()
                        data.userId = employee.userId
                        data.domainId = employee.domainId
                        data.name = ContactHelper.getContactName(employee)
                        data.username = employee.username
                        data.avatar = employee.avatar
                        attendeesData.add(data)
                    } else if (list[i] is User) {
                        val usr: User = list[i] as User
                        val data = SchedulesAttendeesData()
                        data.userId = usr.getId();
                        data.domainId = usr.getDomainId()
                        data.name = ContactHelper.getContactName(usr)
                        data.username = usr.getTitle()
                        data.avatar = usr.getAvatar()
                        attendeesData.add(data)
                    }
                }
                setPlayersName()
                queryContactsWithParticipant()
            }
            // Requires a DATA_REPEAT_TYPE extra. A positive DATA_REPEAT_END_TIME replaces
            // repeatEndTime. The end label is built only when that value is below the
            // ten-years-later default and the rule is not "none"; otherwise the label suffix is
            // empty.
            1001 -> {
                repeatType = data.getStringExtra("DATA_REPEAT_TYPE")!!
                repeatEndTimeStr = if (data.getLongExtra("DATA_REPEAT_END_TIME", -1) > 0) {
                    repeatEndTime = data.getLongExtra("DATA_REPEAT_END_TIME", -1)
                    if (repeatEndTime < CalendarDateUtil.getTenYearLater() && repeatType != "none") {
                        var endDateStr = repeatEndTime.toString()
                        String.format(getString(R.string.schedules_repeat_end_date), getEndDateText(endDateStr))
                    } else {
                        ""
                    }
                } else {
                    ""
                }
                tvRepeatType.text = CalendarDateUtil.getScheduleRepeatType(mActivity, uploadBeginDate, intentTime, repeatType) + repeatEndTimeStr
            }
        }
    }

    /**
     * Formats a yyyyMMdd string for the repeat label. A string that is not exactly 8 characters
     * gives "". A part that fails to parse becomes 0. The month is reduced by 1 because Calendar
     * months start at 0. A year equal to the current year uses getTimeFormat5, and any other year
     * uses getTimeFormat7.
     */
    private fun getEndDateText(repeatEndTime : String) : String {
        if (TextUtils.isEmpty(repeatEndTime) || repeatEndTime.length != 8) {
            return ""
        }
        var nowYear = Calendar.getInstance().get(Calendar.YEAR).toString()
        var year = kotlin.runCatching { repeatEndTime.substring(0, 4).toInt() }.getOrDefault(0)
        var month = kotlin.runCatching { repeatEndTime.substring(4, 6).toInt() }.getOrDefault(0)
        var day = kotlin.runCatching { repeatEndTime.substring(6, 8).toInt() }.getOrDefault(0)
        val cal = Calendar.getInstance()
        cal.set(year, month - 1, day)
        return if (nowYear.equals(year.toString(), true)) {
            TimeUtil.getStringForMillis(cal.timeInMillis, TimeUtil.getTimeFormat5(mActivity))
        } else {
            TimeUtil.getStringForMillis(cal.timeInMillis, TimeUtil.getTimeFormat7(mActivity))
        }
    }
}
