/*
 * Shows one calendar schedule's details inside a host activity. initData reads the schedule and
 * launch flags from the intent and renders that copy at once. Each onResume then asks
 * CalendarService for fresh details, which checkFromShare and setSchedulesDetail turn into either
 * the full layout or a masked anonymous one. typeId, netScheduleId, fromShare and changeScheduleId
 * are shared state that choose the id and id type of each request, and callbacks rewrite them
 * before retrying. A local broadcast receiver, live from onViewCreated to onDestroy, records a
 * replacement id for the next fetch.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.textview.AutoSplitTextView
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.model.CheckTalkAuthResult
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.calendar.adapter.SchedulesDetailMediaAttachAdapter
import com.selnotro.atwork.modules.calendar.adapter.SchedulesMediaAttachAdapter
import com.selnotro.atwork.modules.calendar.component.SchedulesDetailBtView
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.TimeViewUtil

import java.lang.ref.WeakReference

import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Back-handled fragment holding the view references, the current schedule copy and the request
 * state. Its main input is the host activity's intent, and finish() closes it on back, on the back
 * arrow and when the schedule can no longer be loaded.
 */
class SchedulesDetailFragment : BackHandledFragment() {
    /////////////////////////////////////////////////////////////////////
    ///////////////////////////变量//////////////////////////////////////
    /////////////////////////////////////////////////////////////////////

    ///////////////////////////变量_ResId//////////////////////////////////
    private lateinit var fragmentNormal: LinearLayout//普通日程
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvScheduleTitle: TextView
    private lateinit var tvBeginTime: TextView
    private lateinit var tvLocationTime: TextView
    private lateinit var rlLocation: RelativeLayout
    private lateinit var tvRepeat: TextView
    private lateinit var rlDiscussion: RelativeLayout
    private lateinit var tvDiscussion: TextView
    private lateinit var tvPlayersName: TextView//日程发起人
    private lateinit var rlPlayers: RelativeLayout
    private lateinit var tvAttendeesName: AutoSplitTextView//日程参与人
    private lateinit var rlAttendees: RelativeLayout
    private lateinit var tvRemindName: TextView
    private lateinit var ivCalendarColor: ImageView//日历颜色
    private lateinit var tvCalendarName: TextView//日历名字
    private lateinit var rvAttachments: RecyclerView
    private lateinit var rlAttachments: RelativeLayout
    private lateinit var tvRemark: TextView
    private lateinit var rlRemark: RelativeLayout
    private lateinit var btBottom: SchedulesDetailBtView
    private lateinit var rlRepeat: RelativeLayout
    private lateinit var rlCalendar: RelativeLayout//日历
    private lateinit var fragmentAnonymous: View//私密日程
    private lateinit var tvAnonymousTitle: TextView
    private lateinit var tvAnonymousBeginTime: TextView
    private lateinit var tvAnonymousCalendarName: TextView
    private lateinit var ivAnonymousCalendarColor: ImageView

    ///////////////////////////变量_Data//////////////////////////////////
    private var colorTypeList = ArrayList<String>() //颜色类型列表
    private var itemsEmployee = ArrayList<Employee>() //讨论组成员
    /**
     * Current schedule, first taken from the intent extra in initData. Each successful
     * non-anonymous response in setSchedulesDetail replaces it, so later refetches read
     * urlBeginTime and repeatType from the latest copy. Most methods dereference it with !!, so
     * they assume initData found the extra.
     */
    internal var schedulesListData: SchedulesListData? = null//日程Data
    private var calendarDetailData: CalendarDetailData? = null //日历Data
    private var sharesData = ArrayList<CalendarSharesData>() //分享给的人
    /**
     * Created in initData, and still null when the intent carries no schedule.
     */
    private var mScheduleMediaAttachAdapter: SchedulesDetailMediaAttachAdapter? = null
    /**
     * Backing list for the attachment adapter. It is refilled from each response that has
     * attachments, and getImgBingAttach reads it.
     */
    private val mSchedulesMedias = ArrayList<SchedulesMediaFollow>()

    ////////////////////////////变量_String/定义////////////////////////////
    private var typeId: String = "schedule_id"//typeId
    /**
     * Filled from the SCHEDULES_DATA_TYPE extra. The values "SCHEDULES_TYPE_NOTIFY" and
     * "SCHEDULES_TYPE_SHARE" make every request send -1 as the begin date.
     */
    private var dataType: String = ""
    /**
     * Replacement id delivered by mSchedulesReceiver. When it is non-empty, it takes priority over
     * netScheduleId in getSchedulesDetail. It also suppresses the deletion toast and the local
     * disable on the not-found path.
     */
    private var changeScheduleId : String = ""
    /**
     * Day in milliseconds taken from the intent, where 0 means none was given and
     * setSchedulesDetail falls back to beginDate. It feeds the attendee icon choice, the repeat
     * label and the bottom bar.
     */
    internal var choiceDay: Long = 0L //选择当天
    /**
     * When true, a not-found response marks the cached schedule disabled in the local store before
     * the page closes.
     */
    private var fromCalendarFragment: Boolean = false
    /**
     * Cleared before the switch to "schedule_id", so checkFromShare and networkFail each retry at
     * most once per flag set.
     */
    private var fromShare: Boolean = false//分享日程初始显示，先用分享跳转，如果恰好自己是参与者再用自己的跳转
    /**
     * Id sent with detail requests unless changeScheduleId overrides it. It is chosen in initData
     * from typeId and rewritten when a share flow falls back.
     */
    private var netScheduleId: String = ""

    /////////////////////////////////////////////////////////////////////
    ///////////////////////////variables over////////////////////////////
    /////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////
    ///////////////////////////System/组件///////////////////////////////
    /////////////////////////////////////////////////////////////////////

    override fun onBackPressed(): Boolean {
        // Closes the host via finish() and returns false to the BackHandledFragment caller.
        finish()
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The receiver is registered before initData, so a change broadcast arriving while the
        // page is open is recorded in changeScheduleId. It stays registered until onDestroy, not
        // onDestroyView.
        val intentFilter = IntentFilter(SCHEDULES_CHANGE_ID_DATA)
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mSchedulesReceiver, intentFilter)
        // initData must run before registerListener, because the attachment adapter that
        // registerListener wires up is only created inside initData. When the intent has no
        // schedule, the adapter stays null and the safe call skips the attachment click listener.
        initData()//初始化
        registerListener()//注册监听器
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onResume() {
        super.onResume()
        // 获取日程详情
        getSchedulesDetail()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedules_detail, container, false)
    }

    override fun findViews(view: View) {
        fragmentNormal = view.findViewById(R.id.fragmentNormal)
        tvTitle = view.findViewById<TextView>(R.id.title_bar_common_title)//title
        ivBack = view.findViewById<ImageView>(R.id.title_bar_common_back)//title
        tvScheduleTitle = view.findViewById(R.id.tvTitle)//标题
        tvBeginTime = view.findViewById(R.id.tvBeginTime)//开始时间
        rlLocation = view.findViewById(R.id.rlLocation)//地点布局
        tvLocationTime = view.findViewById(R.id.tvLocationTime)//地点
        tvRepeat = view.findViewById(R.id.tvRepeat)//重复
        rlDiscussion = view.findViewById(R.id.rlDiscussion)//讨论组
        tvDiscussion = view.findViewById(R.id.tvDiscussion)//讨论组
        tvPlayersName = view.findViewById(R.id.tvPlayersName)//发起人名字
        rlPlayers = view.findViewById(R.id.rlPlayers)//点击发起人
        tvAttendeesName = view.findViewById(R.id.tvAttendeesName)//参与人名字
        rlAttendees = view.findViewById(R.id.rlAttendees)//点击参与人
        tvRemindName = view.findViewById(R.id.tvRemindName)//提醒
        ivCalendarColor = view.findViewById(R.id.ivCalendarColor)//日历颜色
        tvCalendarName = view.findViewById(R.id.tvCalendarName)//日历名字
        rvAttachments = view.findViewById(R.id.rvAttachments)//附件
        rlAttachments = view.findViewById(R.id.rlAttachments)//附件布局
        tvRemark = view.findViewById(R.id.tvRemark)//备注
        rlRemark = view.findViewById(R.id.rlRemark)//备注布局
        btBottom = view.findViewById(R.id.btBottom)//底部
        rlRepeat = view.findViewById(R.id.rlRepeat)//重复
        // The calendar row that setSchedulesDetail shows or hides is looked up by this id.
        rlCalendar = view.findViewById(R.id.rl_item_0_layout_flow_above_chat_list)
        fragmentAnonymous = view.findViewById(R.id.fragmentAnonymous)//私密日程
        tvAnonymousTitle = view.findViewById(R.id.tvAnonymousTitle)
        tvAnonymousBeginTime = view.findViewById(R.id.tvAnonymousBeginTime)
        tvAnonymousCalendarName = view.findViewById(R.id.tvAnonymousCalendarName)
        ivAnonymousCalendarColor = view.findViewById(R.id.ivAnonymousCalendarColor)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onViewCreated. mSchedulesReceiver is a property created
        // with the fragment, so the same instance is removed.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mSchedulesReceiver)
    }

    /////////////////////////////////////////////////////////////////////
    /////////////////////////数据初始化///////////////////////////////////
    /////////////////////////////////////////////////////////////////////

    private fun registerListener() {
        ivBack.setOnClickListener { finish() }
        // Attachment clicks are routed by kind. Links open WebViewActivity with an ArticleItem
        // built from the link fields, files open the file status dialog, and images open the image
        // switcher.
        mScheduleMediaAttachAdapter?.setSchedulesMediaAttachItemClickListener(object : SchedulesMediaAttachAdapter.SchedulesMediaAttachItemClickListener {
            override fun linkClick(bingAttachment: BingHyperlink) {
                val articleItem = ArticleItem()
                articleItem.apply {
                    url = bingAttachment.mUrl
                    mCoverUrl = bingAttachment.mCoverUrl
                    title = bingAttachment.mTitle
                    summary = bingAttachment.mSummary
                }

                val control = WebViewControlAction.newAction().setUrl(bingAttachment.mUrl).setTitle(bingAttachment.mTitle).setArticleItem(articleItem)
                val webViewIntent = WebViewActivity.getIntent(activity, control)
                activity!!.startActivity(webViewIntent)
            }

            override fun fileClick(bingAttachment: SchedulesAttachmentsData) {
                showFileStatusFragmentInAttach(bingAttachment)
            }

            override fun imageClick(bingAttachment: SchedulesAttachmentsData) {
                showImageSwitchFragmentInAttach(bingAttachment)
            }

        })
        // The organizer row opens the owner's profile. Clicks are ignored while no schedule is
        // loaded or while ownerData is null.
        rlPlayers.setOnClickListener {
            if (this.schedulesListData == null) {
                return@setOnClickListener
            }
            val ownerData = this.schedulesListData?.ownerData ?: return@setOnClickListener
            val user = User()
            user.mUserId = ownerData.userId
            user.mDomainId = ownerData.domainId
            activity!!.startActivity(PersonalInfoActivity.getIntent(activity, user))
        }//点击发起人进入个人详情
        rlAttendees.setOnClickListener(AttendeesClickListener(this))//点击参与人
        rlDiscussion.setOnClickListener(DiscussionClickListener(this))//进入or创建讨论组
    }

    private fun initData() {
        tvTitle.text = "详情"

        // A missing string extra leaves the default in place, so typeId stays "schedule_id" and
        // dataType stays empty unless the launcher supplies them.
        if (mActivity.intent.getStringExtra("SERVICE_TYPE_ID_DATA") != null) {
            typeId = mActivity.intent.getStringExtra("SERVICE_TYPE_ID_DATA")!!
        }
        schedulesListData = mActivity.intent.getParcelableExtra("SCHEDULES_DATA")//Data
        choiceDay = mActivity.intent.getLongExtra("SCHEDULES_DAY_DATA", 0L)//Data
        fromShare = mActivity.intent.getBooleanExtra("SCHEDULES_FROM_SHARE", false)
        fromCalendarFragment = mActivity.intent.getBooleanExtra("FROM_CALENDAR_FRAGMENT", false)
        if (mActivity.intent.getStringExtra("SCHEDULES_DATA_TYPE") != null) {
            dataType = mActivity.intent.getStringExtra("SCHEDULES_DATA_TYPE")!!
        }

        // Without a schedule extra, nothing is rendered and the attachment adapter is never
        // created.
        if (schedulesListData == null) {
            return
        }

        // On API 21 and later, the calendar color dot is clipped to the outline from
        // CalendarColorOutlineProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivCalendarColor.outlineProvider = CalendarColorOutlineProvider()
            ivCalendarColor.clipToOutline = true
        }

        /*初始化附件信息*/
        val manager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // The layout manager refuses vertical scrolling, so attachments scroll with the page
        // instead of inside the RecyclerView. The adapter is given mSchedulesMedias, and
        // setSchedulesDetail refills that same list before calling notifyDataSetChanged.
        mScheduleMediaAttachAdapter = SchedulesDetailMediaAttachAdapter(activity, mSchedulesMedias, false)
        rvAttachments.layoutManager = manager
        rvAttachments.adapter = mScheduleMediaAttachAdapter

        //value
        netScheduleId = if ("schedule_id" == typeId) {
            // Example: with typeId "schedule_id" the request id is schedulesListData.scheduleId,
            // and with any other typeId passed in SERVICE_TYPE_ID_DATA it is schedulesListData.id.
            schedulesListData!!.scheduleId
        } else {
            schedulesListData!!.id
        }
        //日程数据初始化
        setSchedulesDetail(schedulesListData!!)
    }

    /**
     * The file attachment from the click listener is passed straight in as the FileStatusInfo
     * shown by the dialog.
     */
    private fun showFileStatusFragmentInAttach(fileStatusInfo: FileStatusInfo) {

        val commonFileStatusFragment = CommonFileStatusFragment()

        commonFileStatusFragment.initBundle(null, fileStatusInfo)
        commonFileStatusFragment.setUpdateFileDataListener(FileStatusUpdateListener)
        commonFileStatusFragment.show(childFragmentManager, "FILE_DIALOG")


        // Any audio playing through AudioRecord is stopped once the file dialog is shown.
        AudioRecord.stopPlaying()
    }

    /**
     * Rebuilds the shared image list, then counts entries until one's deliveryId matches the
     * clicked attachment's keyId. Example: for images A, B, C and a click on B, count is 1, and if
     * nothing matches, count equals the list size. The count goes to ImageSwitchInChatActivity as
     * the "image_count" extra.
     */
    private fun showImageSwitchFragmentInAttach(bingAttachment: SchedulesAttachmentsData) {
        var count = 0
        refreshImageAttachList()
        for (data in ImageSwitchInChatActivity.sImageChatMessageList) {
            if (data.deliveryId == bingAttachment.keyId) {
                break
            }
            count++
        }
        val intent = Intent()
        intent.putExtra("image_count", count)
        intent.setClass(AtworkApplicationLike.baseApplication, ImageSwitchInChatActivity::class.java)
        startActivity(intent, false)
    }
    // 刷新图片列表
    private fun refreshImageAttachList() {
        // The list is static and shared with ImageSwitchInChatActivity, so it is cleared first.
        // Each image attachment becomes an ImageChatMessage whose deliveryId is the attachment's
        // keyId, which is the value showImageSwitchFragmentInAttach matches on.
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        for (data in getImgBingAttach()) {
            if (data.isImgType) {
                val chatPostMessage = ImageChatMessage()
                chatPostMessage.mBodyType = BodyType.Image
                chatPostMessage.deliveryId = data.keyId
                chatPostMessage.mediaId = data.mediaId
                chatPostMessage.isGif = data.isGifType
                ImageSwitchInChatActivity.sImageChatMessageList.add(chatPostMessage)
            }
        }
    }
    /**
     * Returns, in attachment order, the entries of mSchedulesMedias that are
     * SchedulesAttachmentsData with isImgType set. Links and other media are skipped, and the
     * result is empty when there are no images.
     */
    fun getImgBingAttach(): List<SchedulesAttachmentsData> {
        val data: MutableList<SchedulesAttachmentsData> = ArrayList()
        for (attachment in mSchedulesMedias) {
            if (attachment is SchedulesAttachmentsData) {
                if (attachment.isImgType) {
                    data.add(attachment)
                }
            }
        }
        return data
    }

    /**
     * Builds the request from the current schedule. A negative urlBeginTime is first replaced with
     * beginDate and stored back, so later calls reuse it.
     */
    private fun getSchedulesDetail() {
        if (schedulesListData!!.urlBeginTime < 0) {
            schedulesListData!!.urlBeginTime = schedulesListData!!.beginDate
        }
        // A non-repeating ("none") schedule sends beginDate and a repeating one sends
        // urlBeginTime, but both become -1 when dataType is SCHEDULES_TYPE_NOTIFY or
        // SCHEDULES_TYPE_SHARE. Example: a daily schedule with urlBeginTime -5 and beginDate 1000
        // first gets urlBeginTime 1000, so 1000 is sent unless dataType forces -1.
        val temp: Long =
            if ("none" == schedulesListData!!.repeatType) {//如果是非重复日程，传入日程的开始时间
                schedulesListData!!.beginDate
            } else {
                schedulesListData!!.urlBeginTime
            }

        //如果是分享日程变更或者邀请日程变更，传入值为-1
        val beginDate: Long = if (dataType == "SCHEDULES_TYPE_NOTIFY" || dataType == "SCHEDULES_TYPE_SHARE") {
            -1
        } else {
            temp
        }
        // A changed id from the broadcast wins over netScheduleId, so after a schedule change the
        // page follows the new id.
        val scheduleId = if(!TextUtils.isEmpty(changeScheduleId)) {
            changeScheduleId
        } else {
            netScheduleId
        }

        CalendarService.getSchedulesDetail(mActivity, scheduleId, beginDate, typeId, object : BaseNetWorkListener<SchedulesDetailResponse> {
            override fun onSuccess(response: SchedulesDetailResponse?) {//获取指定日程详情成功后
                // A null response or a null result leaves the current display unchanged.
                if (response == null || response.result == null) {
                    return
                }
                checkFromShare(response.result)
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {//获取指定日程详情失败
                // Error code 230201 is the only code handled here. Every other code goes to
                // ErrorHandleUtil, and the page stays open.
                if (errorCode == 230201) {
                    // A share-opened page retries once as a "schedule_id" lookup with scheduleId.
                    // fromShare is cleared before the recursive call, so a second 230201 takes the
                    // else branch and finishes.
                    if (fromShare) {
                        typeId = "schedule_id"
                        netScheduleId = schedulesListData!!.scheduleId
                        fromShare = false
                        getSchedulesDetail()
                    } else {
                        if (TextUtils.isEmpty(changeScheduleId)){
                            // Only when the page came from the calendar fragment and no changed id
                            // is recorded is the cached schedule marked disabled and written
                            // through CalendarDataManager. The toast follows in either case.
                            if (fromCalendarFragment){
                                schedulesListData!!.disabled = true
                                CalendarDataManager.getInstance().syncInsertSchedules(schedulesListData!!, null)
                            }
                            AtworkToast.showLongToast("\u65e5\u7a0b\u5df2\u88ab\u5220\u9664")
                        }

                        // Finishes whether or not the toast was shown, including when a changed id
                        // exists.
                        finish()
                    }
                } else {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)

                }
            }
        })
    }

    //处理从分享进入的日程
    private fun checkFromShare(result: SchedulesListData) {
        //不是从分享过来的
        if (!fromShare) {
            // Pages not opened from a share render the response directly.
            this.setSchedulesDetail(result)
            return
        }

        // For a share-opened page with no attendee list, the response is dropped and the page
        // keeps its earlier content.
        if (result.attendees == null) {

            return
        }

        // If the signed-in user is among the attendees, the detail is refetched with "schedule_id"
        // and the response's scheduleId, so the user gets the attendee view. fromShare is cleared
        // first, so that second response renders directly; otherwise the shared view is rendered.
        val userId = LoginUserInfo.getInstance().getLoginUserId(AtworkApplicationLike.baseApplication)
        for (i in 0 until result.attendees.size) {
            if (result.attendees[i].userId == userId) {
                typeId = "schedule_id"
                netScheduleId = result.scheduleId
                fromShare = false
                getSchedulesDetail()
                return
            }
        }
        setSchedulesDetail(result)
    }

    private fun setSchedulesDetail(result: SchedulesListData) {


        // A schedule with no ownerData, or with role "attendee_anonymous" or "anonymous", switches
        // to the masked layout, hides the bottom bar and sets choiceDay to beginDate.
        // schedulesListData is not replaced on this path.
        if (result.ownerData == null || result.scheduleRole == "attendee_anonymous"
            || result.scheduleRole == "anonymous") {
            choiceDay = result.beginDate
            fragmentNormal.visibility = View.GONE
            btBottom.visibility = View.GONE
            fragmentAnonymous.visibility = View.VISIBLE
            setAnonymousSchedulesDetail(result)
            return
        } else {
            btBottom.visibility = View.VISIBLE
            fragmentNormal.visibility = View.VISIBLE
            fragmentAnonymous.visibility = View.GONE
        }

        // A positive urlBeginTime already held is copied onto the response before the response
        // replaces schedulesListData, so the occurrence being viewed survives the refresh.
        if (schedulesListData!!.urlBeginTime > 0L) {
            result.urlBeginTime = schedulesListData!!.urlBeginTime
        }
        schedulesListData = result
        // The one-argument showText only substitutes a placeholder, while the two-argument form
        // also hides the row when the text is empty.
        tvScheduleTitle.text = showText(result.summary)
        tvRemark.text = showText(result.description, rlRemark)
        tvLocationTime.text = showText(result.location, rlLocation)
        // Reset to the placeholder; the repeat label below overwrites it only for known repeat
        // types.
        tvRepeat.text = showText("")
        // When the creator's userId differs from the owner's, the creator's name is appended in
        // parentheses after the owner name.
        if (result.ownerData != null && result.ownerData.name != null) {
            val temp = if (result.creator != null && result.creator.userId != result.ownerData.userId) {
                "(由" + result.creator.getName() + "代创建)"
            } else {
                ""
            }
            tvPlayersName.text = showText(result.ownerData.getName() + temp)
        }
        // All attendee names are built into one spannable line, each followed by a status icon
        // where one applies. The attendee row stays hidden unless at least one attendee is
        // processed.
        val builder = SpannableStringBuilder("")
        rlAttendees.visibility = View.GONE
        if (result.attendees != null) {
            for (i in result.attendees.indices) {
                // Entries are skipped while the fragment is detached, since icon decoding needs
                // resources and mActivity.
                if (!isAdded) {
                    continue
                }
                rlAttendees.visibility = View.VISIBLE
                var name = result.attendees[i].name
                // "pending", "rejected" and "all_accepted" map to fixed icons. "accepted" shows
                // the accept icon only when choiceDay is not after the value
                // getRepeatScheduleBeginDate derives from beginDate, the attendee's excludes and
                // repeatType. Any other status gives -1, meaning no icon.
                val drawableRes = when (result.attendees[i].status) {
                    "pending" -> R.mipmap.icon_schedule_pending
                    "rejected" -> R.mipmap.icon_schedule_refuse
                    "all_accepted" -> R.mipmap.icon_schedule_accept
                    "accepted" ->
                        if (choiceDay <= CalendarDateUtil.getRepeatScheduleBeginDate(result.beginDate,
                                result.attendees[i].excludes,
                                result.repeatType)){
                            R.mipmap.icon_schedule_accept}else{
                            -1
                        }
                    else -> -1
                }
                // The three characters "x&s" after the name are the icon placeholder, so the span
                // covers name.length up to name.length + 3. Example: name "Li" gives iconName
                // "Lix&s," for a non-last attendee, with an ImageSpan over indices 2 to 5 that
                // covers "x&s" and leaves the comma.
                val beginIndex = name.length
                val endIndex = beginIndex + 3
                // 带状态图标的文本，"x&s" 为图标占位
                val iconName: String
                // Every attendee except the last gets a trailing comma, in both the plain and the
                // icon version.
                if (i < result.attendees.size - 1) {
                    iconName = name + "x&s,"
                    name += ","
                } else {
                    iconName = name + "x&s"
                }
                // Without an icon, the plain name is appended, so no placeholder characters
                // appear.
                var sp = SpannableString(name)
                if (drawableRes != -1) {
                    sp = SpannableString(iconName)
                    val drawable = BitmapFactory.decodeResource(resources, drawableRes)
                    val image = ImageSpan(mActivity, drawable)
                    sp.setSpan(image, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                sp.apply {
                    builder.append(this)
                }
            }

            //如果有讨论组了，按钮就是进入，没有就创建讨论组
            if (result.discussionId.isNullOrEmpty()) {
                // The label depends on whether a discussion id exists. The discussion and calendar
                // rows are only adjusted when the attendee list is non-null.
                tvDiscussion.text = "创建群聊"
            } else {
                tvDiscussion.text = "进入群聊"
            }

            //分享者不显示日历和讨论组，只显示参与人
            if (result.scheduleRole == "sharer") {
                // Sharers see neither the calendar row nor the discussion row.
                rlCalendar.visibility = View.GONE
                rlDiscussion.visibility = View.GONE
            } else {
                if (result.attendees.size > 0) {
                    rlDiscussion.visibility = View.VISIBLE
                    if (result.attendees.size == 1) {
                        tvDiscussion.text = "进入聊天" //如果只有一个参与者，改为进入聊天
                    }
                } else {
                    rlDiscussion.visibility = View.GONE
                }
                rlDiscussion.visibility = View.GONE //隐藏讨论按钮
                //判断日程是否有关联日历
                if (!TextUtils.isEmpty(result.calendarId)) {//当日程关联日历时显示
                    // The calendar row is shown, and its name and color fetched from the server,
                    // only when calendarId is non-empty; otherwise the row keeps its earlier
                    // visibility.
                    rlCalendar.visibility = View.VISIBLE
                    getCalendarDetailData(result.calendarId)
                }
            }
        }
        //参与人名字
        tvAttendeesName.text = builder
        tvAttendeesName.setTextColor(SkinThemeResource.getColor(mActivity, R.color.skin_primary_text))
        // Order matters here. The attendee loop above has already used choiceDay, while the time
        // string, the repeat label and the bottom bar below use the value after this fallback.
        if (choiceDay == 0L) {
            choiceDay = result.beginDate//未选择日期时使用日程开始日期
        }
        // Built by concatenating choiceDay with the formatted beginTime and passing the result to
        // changeTypeChoiceDayTime. Only the monthly and yearly labels use it.
        val beginTimeStr = CalendarDateUtil.changeTypeChoiceDayTime("$choiceDay${CalendarDateUtil.timeLongToStr(result.beginTime)}")
        tvBeginTime.text = CalendarDateUtil.scheduleDetailTimeStr(mActivity, result)
        //根据非重复日程还是重复日程显示不同的页面(其中重复日程又区分重复类型)
        if (result.repeatType != null) {
            var repeatText = ""
            // "none" and unknown types give empty text, which leaves tvRepeat at the placeholder.
            // Weekly takes the weekday from choiceDay with "0000" appended, monthly the day of
            // month from beginTimeStr, and yearly a formatted date from beginTimeStr. A non-empty
            // label goes through getScheduleRepeatEndDate with the schedule before it is shown.
            repeatText = when (result.repeatType) {
                "none" -> //非重复日程
                    ""
                "daily" -> "每天重复" //每天重复
                "weekly" -> //每周重复
                    "每周" + TimeViewUtil.getWeek(TimeViewUtil.getScheduleTime("$choiceDay${"0000"}")) + "重复"
                "workday" -> "工作日重复" //工作日重复
                "monthly" -> {
                    //.每月重复
                    "每月" + TimeUtil.getStringForMillis(
                        beginTimeStr,
                        "d"
                    ) + "日重复"
                }
                "yearly" -> //每年重复
                    "每年" + TimeUtil.getStringForMillis(beginTimeStr, TimeUtil.getTimeFormat5(mActivity)) + "重复"
                else -> ""
            }
            if (!TextUtils.isEmpty(repeatText)) {
                tvRepeat.text = CalendarDateUtil.getScheduleRepeatEndDate(mActivity, repeatText, result)
            }
        }
        // The bottom bar is set up from the response, the final choiceDay and this fragment.
        btBottom.setShowType(result, choiceDay, this)

        //附件
        rlAttachments.visibility = View.GONE
        // Attachments are replaced only when the response has some. With none, the row is hidden
        // while mSchedulesMedias keeps its earlier entries.
        if (result.attachments != null && result.attachments.isNotEmpty()) {
            mSchedulesMedias.clear()
            mSchedulesMedias.addAll(result.attachments)
            if (null != mScheduleMediaAttachAdapter) {
                mScheduleMediaAttachAdapter?.notifyDataSetChanged()
            }
            rlAttachments.visibility = View.VISIBLE
        }

        //提醒
        if (result.reminder != null && isAdded) {
            if (!result.reminder.remind) {
                tvRemindName.text = CalendarDateUtil.REMIND_FALSE
            } else {
                val remindeTime = if (result.fullTime) {
                    CalendarDataManager.getInstance().getFullTimeRemindType(context!!, result.reminder.remindBeforeSeconds)
                } else {
                    CalendarDataManager.getInstance().getRemindType(context!!, result.reminder.remindBeforeSeconds)
                }
                tvRemindName.text = remindeTime
            }
        }

        //重复日历显示
        if (schedulesListData!!.repeatType == "none") {
            // Reads schedulesListData, which at this point is the response assigned above.
            rlRepeat.visibility = View.GONE
        } else {
            rlRepeat.visibility = View.VISIBLE
        }
    }

    /**
     * The title is always a fixed row of asterisks. The time comes from choiceDay, which the
     * caller sets to beginDate, plus beginTime, spanDays, endTime and fullTime. The calendar is
     * read from the local store, not the network.
     */
    private fun setAnonymousSchedulesDetail(schedulesListData: SchedulesListData) {
        tvAnonymousTitle.text = "**********"
        val beginTimeStr = CalendarDateUtil.changeTypeChoiceDayTime("$choiceDay${CalendarDateUtil.timeLongToStr(schedulesListData.beginTime)}")
        tvAnonymousBeginTime.text = CalendarDateUtil.scheduleDetailTimeStr(mActivity, choiceDay, schedulesListData.beginTime,
            schedulesListData.spanDays, schedulesListData.endTime, schedulesListData.fullTime)
        getAnonymousCalendarDetailData(schedulesListData.calendarId)
    }

    /**
     * Loads the calendar from the server and shows its color and name in the normal layout.
     * Failures are ignored, which leaves the row as it was.
     */
    private fun getCalendarDetailData(calendarId: String) {
        CalendarService.getCalendarDetail(mActivity, calendarId, object : BaseNetWorkListener<CalendarDetailResponse> {

            override fun onSuccess(response: CalendarDetailResponse?) {
                if (response == null || response.result == null) {
                    return
                }
                setCalendarDetail(response.result, ivCalendarColor, tvCalendarName)
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {

            }

        })
    }

    /**
     * Reads the calendar from the local database by id and shows the first match in the anonymous
     * layout. Errors leave that layout unchanged.
     */
    private fun getAnonymousCalendarDetailData(calendarId: String) {
        CalendarDataManager.getInstance().syncQueryCalendarById(calendarId,
            object : CalendarSqlListener<java.util.ArrayList<CalendarDetailData>> {
                override fun onResult(result: ArrayList<CalendarDetailData>) {
                    setCalendarDetail(result[0], ivAnonymousCalendarColor, tvAnonymousCalendarName)
                }

                override fun onError(msg: String) {

                }
            })
    }

    /**
     * Used by both layouts. The last loaded calendar is kept in calendarDetailData, the tint is
     * applied only for a non-empty color string, and an empty summary shows the placeholder.
     */
    private fun setCalendarDetail(data: CalendarDetailData?, iv: ImageView, tv: TextView) {
        calendarDetailData = data
        if (!TextUtils.isEmpty(calendarDetailData!!.color)) {
            iv.setColorFilter(Color.parseColor(calendarDetailData!!.color))
        }
        tv.text = showText(calendarDetailData!!.summary)
    }


    /**
     * Returns the text, or the placeholder when the text is null or empty.
     */
    private fun showText(showText: String?): String {//空的时候显示
        return if (!TextUtils.isEmpty(showText)) {
            showText!!
        } else {
            "空"
        }
    }

    /**
     * Same substitution, but the row is also shown for text and set to GONE for null or empty, so
     * optional fields such as remark and location vanish entirely.
     */
    private fun showText(showText: String?, view: RelativeLayout): String {//空的时候，整行隐藏
        return if (!TextUtils.isEmpty(showText)) {
            view.visibility = View.VISIBLE
            showText!!
        } else {
            view.visibility = View.GONE
            "空"
        }
    }

    /**
     * Looks up the discussion, enters its session with the discussion's org id and opens the chat
     * page with return_back set. Lookup failures go to ErrorHandleUtil.
     */
    internal fun queryDiscussion(discussionId: String?) {
        DiscussionManager.getInstance().queryDiscussion(requireContext(), discussionId, object : DiscussionAsyncNetService.OnQueryDiscussionListener {

            override fun onSuccess(discussion: Discussion) {
                val request = EntrySessionRequest.newRequest(SessionType.Discussion, discussion)
                    .setOrgId(discussion.orgId)
                ChatSessionDataWrap.getInstance().entrySessionSafely(request)

                val intent = ChatDetailActivity.getIntent(mActivity, discussion.id)
                intent.putExtra("return_back", true)
                startActivity(intent)
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })
    }

    /**
     * Enters a one-to-one session with the user and opens the chat with return_back set. It does
     * nothing when the fragment has no activity, and it needs a non-null user to build the intent.
     */
    internal fun doSendMessage(mUser: User?) {
        activity ?: return
        val request = EntrySessionRequest.newRequest(SessionType.User, mUser)
        ChatSessionDataWrap.getInstance().entrySession(request)
        val intent = ChatDetailActivity.getIntent(mActivity, mUser!!.mUserId)
        //标识需要返回功能
        intent.putExtra("return_back", true)
        startActivity(intent)
    }

    /**
     * Only remembers the id and does not refresh the page, so the next getSchedulesDetail,
     * triggered by onResume, uses it. Intents without the SCHEDULES_CHANGE_ID extra are ignored.
     */
    val mSchedulesReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //日程变更时记录新的日程 id
            if (null != intent.getStringExtra(SCHEDULES_CHANGE_ID)) {
                changeScheduleId = intent.getStringExtra(SCHEDULES_CHANGE_ID)!!
            }
        }
    }

    /**校验聊天权限结果监听器*/
    open class CheckCanChatAndActionListener(fragment: SchedulesDetailFragment) : Function1<CheckTalkAuthResult?, Unit> {
        /**
         * Holds the fragment weakly, so a pending permission check does not keep a closed page in
         * memory.
         */
        private val mFragmentWeakReference: WeakReference<SchedulesDetailFragment> = WeakReference(fragment)
        override fun invoke(checkTalkAuthResult: CheckTalkAuthResult?) {
            val fragment = mFragmentWeakReference.get()
            // A null result does nothing. CANNOT_TALK shows the domain's connection prompt,
            // NETWORK_FAILED shows a resource toast, and every other result is silent.
            if (checkTalkAuthResult == null) {
                return
            }
            when (checkTalkAuthResult) {
                CheckTalkAuthResult.CANNOT_TALK -> {
                    AtworkToast.showToast(DomainSettingsManager.getInstance().connectionNonsupportPrompt)
                }
                CheckTalkAuthResult.NETWORK_FAILED -> AtworkToast.showResToast(R.string.network_not_avaluable)
                else -> {
                }
            }
        }
    }

    companion object {
        /**
         * SCHEDULES_CHANGE_ID_DATA is the broadcast action mSchedulesReceiver is registered for,
         * and SCHEDULES_CHANGE_ID is the string extra carrying the new schedule id.
         */
        const val SCHEDULES_CHANGE_ID = "SCHEDULES_CHANGE_ID"
        const val SCHEDULES_CHANGE_ID_DATA = "SCHEDULES_CHANGE_ID_DATA"

    }
}
