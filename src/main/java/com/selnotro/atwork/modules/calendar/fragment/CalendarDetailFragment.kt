/*
 * Shows one calendar's details (name, description, color, owner and shares) and lets the owner
 * edit them, change share roles, add shares or delete the calendar, while any other member can
 * only quit it. initData reads the detail from the host activity's intent and renders it through
 * setCalendarDetail, then fetches a fresh copy from CalendarService and renders that too. Name,
 * color and description edits open EditCalendarNormalFragment with the detail. Role changes and
 * added shares alter sharesData and go back through sendUpdate and postUpdateCalendar, whose
 * result CalendarDataManager stores locally. Delete and quit touch local data only after the
 * server answers with status 0, then close the screen.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.NewCalendarDataRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.selnotro.atwork.modules.calendar.adapter.ColorChoiceAdapter
import com.selnotro.atwork.modules.calendar.adapter.ShareUserAdapter
import com.selnotro.atwork.modules.calendar.component.ShareUserStatePopDialog
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ContactQueryHelper
import com.selnotro.atwork.utils.ErrorHandleUtil

class CalendarDetailFragment : BackHandledFragment() {
    private lateinit var rightText: TextView
    private lateinit var tvTitle: TextView

    private lateinit var ivBack: ImageView
    private lateinit var tvName: TextView
    private lateinit var rlColor: RelativeLayout
    private lateinit var ivColorName: ImageView

    private lateinit var tvSummary: TextView
    private lateinit var rvShare: RecyclerView
    private lateinit var rlDelete: RelativeLayout
    private lateinit var tvDelete: TextView
    private lateinit var tvCalendarShare: TextView
    private lateinit var rlCalendarShare: RelativeLayout
    private lateinit var rlCalendarShareList: LinearLayout
    private lateinit var rlName: RelativeLayout
    private lateinit var rlSummary: RelativeLayout
    private lateinit var ivAddShare: ImageView
    private lateinit var rlShare: RelativeLayout

    private lateinit var ivNameRight: ImageView
    private lateinit var ivRightColor: ImageView
    private lateinit var ivSummaryRight: ImageView
    private lateinit var ivCalendarShareRight: ImageView


    private var colorChoiceAdapter: ColorChoiceAdapter? = null
    private lateinit var shareUserAdapter: ShareUserAdapter

    /**
     * Request code for the contact picker started from rlShare and checked in onActivityResult.
     */
    val SELECT_SHARE = 1
    private val colorTypeList = ArrayList<String>()
    private var showColor = false

    private val itemsEmployee = ArrayList<Employee>()
    /**
     * True once setCalendarDetail finds that the logged-in user owns the calendar; it gates role
     * editing and picks delete over quit.
     */
    private var isOwner = false

    /**
     * The detail on screen. It is null until read from the intent; the actions read it with !!, so
     * they expect it to be set.
     */
    private var calendarDetailData: CalendarDetailData? = null
    /**
     * Shares listed in rvShare and sent by sendUpdate; the role popup and onActivityResult change
     * it.
     */
    private var sharesData = arrayListOf<CalendarSharesData>()
    /**
     * Contacts found for the current shares by queryContactsWithParticipant.
     */
    private val mContactSelectedList = arrayListOf<ShowListItem>()


    /**
     * initData must run first: it creates shareUserAdapter, which registerListener hooks into, and
     * it does so before any early return.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_calendar_detail, container, false)
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun findViews(view: View) {
        rightText = view.findViewById(R.id.title_bar_common_right_text)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvName = view.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.tvName)
        rlColor = view.findViewById(R.id.rlColor)
        ivColorName = view.findViewById(R.id.ivColorName)
        tvSummary = view.findViewById(R.id.tvSummary)
        rvShare = view.findViewById(R.id.rvShare)
        rlDelete = view.findViewById(R.id.rlDelete)
        tvDelete = view.findViewById(R.id.tvDelete)
        tvCalendarShare = view.findViewById(R.id.tvCalendarShare)
        rlCalendarShare = view.findViewById(R.id.rlCalendarShare)
        rlCalendarShareList = view.findViewById(R.id.rlCalendarShareList)
        rlName = view.findViewById(R.id.rlName)
        rlSummary = view.findViewById(R.id.rlSummary)
        ivAddShare = view.findViewById(R.id.ivAddShare)
        rlShare = view.findViewById(R.id.rlShare)

        ivNameRight = view.findViewById(R.id.ivNameRight)
        ivRightColor = view.findViewById(R.id.ivRightColor)
        ivSummaryRight = view.findViewById(R.id.ivSummaryRight)
        ivCalendarShareRight = view.findViewById(R.id.ivCalendarShareRight)

    }


    /**
     * Wires every click. The name, color and description rows each open EditCalendarNormalFragment
     * with the current detail and an EDIT_TYPE constant from that fragment naming the field to
     * edit.
     */
    private fun registerListener() {
        ivBack.setOnClickListener {
            finish()
        }

        rlColor.setOnClickListener {

            var fragment = EditCalendarNormalFragment()
            var bundleNew = Bundle()
            bundleNew.putParcelable("CALENDAR_DATA", calendarDetailData)
            bundleNew.putInt("EDIT_TYPE", fragment.CHOICE_COLOR)
            fragment.arguments = bundleNew
            startBackStackFragment(fragment)

        }

        // Both actions ask for confirmation first, and isOwner picks which one: the owner deletes
        // the whole calendar, anyone else only leaves it.
        rlDelete.setOnClickListener {
            if (isOwner) {
                AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.delete_calednar_confirm_message))
                    .setPositiveButton(getString(R.string.button_confirm)) { _, _ -> deleteCalendar() }
                    .setNegativeButton(getString(R.string.button_cancel), null)
                    .show()
            } else {
                AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.quit_calednar_confirm_message))
                    .setPositiveButton(getString(R.string.button_confirm)) { _, _ -> quitCalendar() }
                    .setNegativeButton(getString(R.string.button_cancel), null)
                    .show()
            }
        }

        rlName.setOnClickListener {

            var fragment = EditCalendarNormalFragment()
            var bundleNew = Bundle()
            bundleNew.putParcelable("CALENDAR_DATA", calendarDetailData)
            bundleNew.putInt("EDIT_TYPE", fragment.NAME_CHANGE)
            fragment.arguments = bundleNew
            startBackStackFragment(fragment)

        }

        rlSummary.setOnClickListener {

            var fragment = EditCalendarNormalFragment()
            var bundleNew = Bundle()
            bundleNew.putParcelable("CALENDAR_DATA", calendarDetailData)
            bundleNew.putInt("EDIT_TYPE", fragment.SUMMARY_CHANGE)
            fragment.arguments = bundleNew
            startBackStackFragment(fragment)

        }

        shareUserAdapter.setItemClickListener(object : ShareUserAdapter.ItemClick {
            override fun OnItemClick(v: View, position: Int, data: CalendarSharesData) {
                data.role
                // Only the owner may change roles, and never on an "owner" row. For example,
                // tapping a "viewer" row as owner opens the popup, but tapping it as a viewer does
                // nothing.
                if (isOwner && data.role != "owner") {
                    // The tapped row must be laid out and carry its role TextView as its tag,
                    // because the popup writes the new role label straight into that view.
                    val row = rvShare.layoutManager!!.findViewByPosition(position)!!
                    showListPopupWindow(
                        activity,
                        data.role,
                        row.x,
                        row.y,
                        row.tag as TextView,
                        if ((data != null) && (!TextUtils.isEmpty(data.avatar))) data.avatar else "",
                        if (data != null) data.getShowName() else "",
                        position, data
                    )
                }
            }
        })

        // Contacts are picked in another activity reached through an implicit action. The result
        // returns to onActivityResult under SELECT_SHARE, and the chosen contacts are read from
        // SelectedContactList, not from the result Intent.
        rlShare.setOnClickListener {
            val selectUserToCalendar = Intent()
            selectUserToCalendar.setAction("android.workplus.action.SELECT_USER_TO_CALENDAR")
            startActivityForResult(selectUserToCalendar, SELECT_SHARE)
        }
    }


    /**
     * The role choice of one share (admin, viewer, busy/free only, or removal), opened at the
     * share's row; a change is saved with the calendar and shown in the row.
     */
    private fun showListPopupWindow(activity: Activity?, role: String, x: Float, y: Float, roleView: TextView, avatar: String,
                                    name: String, position: Int, data: CalendarSharesData) {
        // The dialog gets the whole share list and the tapped index, so it works on the same list
        // that sendUpdate later sends.
        val dialog = ShareUserStatePopDialog(sharesData, position)
        dialog.setItemClickListener(object : ShareUserStatePopDialog.StateClick {
            override fun onResult(sharesDataList: ArrayList<CalendarSharesData>, deleteData: CalendarSharesData) {
                // Any role other than "admin" or "viewer" gets the anonymous label.
                roleView.text = getString(when (deleteData.role) {
                    "admin" -> R.string.calendar_role_admin
                    "viewer" -> R.string.calendar_role_viewer
                    else -> R.string.calendar_role_anonymous
                })
                // posted: on a removal the dialog takes the share out of the list only after this call
                rvShare.post {
                    shareUserAdapter.notifyDataSetChanged()
                    sendUpdate()
                }
            }
        })
        dialog.show(childFragmentManager, "ShareUserStatePopDialog")
    }

    /**
     * Builds a full update from the current summary, description and color plus every share, so a
     * change to one share resends all fields and all shares. calendarDetailData must be set.
     */
    internal fun sendUpdate() {

        var request = NewCalendarDataRequest()

        request.summary = calendarDetailData!!.summary
        request.description = calendarDetailData!!.description
        request.color = calendarDetailData!!.color
        request.shares = sharesData
        postUpdateCalendar(request)

    }

    /**
     * The list and adapter are set up before the intent is read, so setCalendarDetail can feed the
     * adapter and registerListener finds it even when no detail was passed.
     */
    private fun initData() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvShare.layoutManager = layoutManager
        shareUserAdapter = ShareUserAdapter(sharesData, context!!)
        rvShare.adapter = shareUserAdapter

        tvTitle.text = getString(R.string.calednar_detail)
        calendarDetailData = activity!!.intent.getParcelableExtra("CALENDAR_DATA")
        // Without a detail nothing is rendered and no request is made.
        if (null == calendarDetailData) return

        // From API 21 the outline clips the color swatch to an oval, which is a circle when the
        // view is square.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivColorName.setOutlineProvider(object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    outline?.setOval(0, 0, view!!.width, view.height)
                }
            });

            ivColorName.setClipToOutline(true);
        }

        // Renders the passed-in copy at once. getCalendarDetailData then asks the server for a
        // fresh one, which is rendered again when it arrives.
        setCalendarDetail(calendarDetailData!!)
        getCalendarDetailData()
    }

    /**
     * Only a response with both a result and an owner replaces the shown detail. An empty result
     * keeps what is on screen, and network errors go to ErrorHandleUtil.
     */
    private fun getCalendarDetailData() {

        CalendarService.getCalendarDetail(
            mActivity, calendarDetailData!!.calendarId,
            object :
                BaseNetWorkListener<CalendarDetailResponse> {
                override fun onSuccess(response: CalendarDetailResponse?) {
                    if (null != response?.result && response.result.owner != null) {
                        if (response.result.shares != null) {
                            // keep only the shares that are still active
                            var shareUser = arrayListOf<CalendarSharesData>()
                            // For example, shares [A active, B disabled, C active] become [A, C]
                            // before contacts are looked up and the list is rendered.
                            for (data in response.result.shares) {
                                if (!data.disabled)
                                    shareUser.add(data)
                            }
                            response.result.shares = shareUser
                            queryContactsWithParticipant(response.result.shares)
                        }
                        // This makes the server copy the current detail, so later updates use its
                        // id, refreshTime and shares.
                        setCalendarDetail(response.result)
                    }
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })
    }

    /**
     * Sends the request for the current calendar id. On success the server's copy is stored
     * locally through syncInsertCalendar with the current detail's refreshTime. The fragment keeps
     * its own calendarDetailData and only repeats the contact lookup for its shares.
     */
    private fun postUpdateCalendar(request: NewCalendarDataRequest) {

        CalendarService.postUpdateCalendar(mActivity,
            calendarDetailData!!.calendarId, request,
            object :
                BaseNetWorkListener<CalendarDetailResponse> {
                override fun onSuccess(response: CalendarDetailResponse?) {
                    if (null != response?.result) {
                        var calendarArray = ArrayList<CalendarDetailData>()
                        calendarArray.add(response.result)

                        CalendarDataManager.getInstance()
                            .syncInsertCalendar(calendarDetailData!!.refreshTime, calendarArray, null)
                        if (calendarDetailData?.shares != null) {
                            queryContactsWithParticipant(calendarDetailData?.shares!!)
                        }
                    }
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })
    }

    /**
     * Only status 0 counts as success. The detail is marked disabled before it goes to
     * syncRemoveCalendar, then a toast shows and the screen closes. Any other status changes
     * nothing and shows no message.
     */
    internal fun deleteCalendar() {

        CalendarService.deleteCalendar(mActivity,
            calendarDetailData!!.calendarId,
            object :
                BaseNetWorkListener<BasicResponseJSON> {
                override fun onSuccess(response: BasicResponseJSON) {
                    val status = response.status
                    if (status != null && status == 0) {
                        AtworkToast.showToast(getString(R.string.calednar_delete_success))
                        calendarDetailData!!.disabled = true
                        CalendarDataManager.getInstance().syncRemoveCalendar(calendarDetailData!!)
                        finish()
                    }
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })
    }

    /**
     * Leaves a shared calendar. On status 0 the share whose userId matches the logged-in user is
     * marked disabled in the local detail before it goes to syncRemoveCalendar, then a toast shows
     * and the screen closes.
     */
    internal fun quitCalendar() {

        CalendarService.quitCalendar(mActivity,
            calendarDetailData!!.calendarId,
            object :
                BaseNetWorkListener<BasicResponseJSON> {
                override fun onSuccess(response: BasicResponseJSON) {
                    val status = response.status
                    if (status != null && status == 0) {

                        for (data in calendarDetailData!!.shares) {
                            if (data.userId == LoginUserInfo.getInstance().getLoginUserId(mActivity)) {
                                data.disabled = true
                            }
                        }

                        CalendarDataManager.getInstance().syncRemoveCalendar(calendarDetailData!!)
                        AtworkToast.showToast(getString(R.string.calednar_quit_success))
                        finish()
                    }
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })
    }

    /**
     * Renders a detail and makes it the current one. It runs once with the intent copy and again
     * with the server copy, so the views it sets reflect the latest call.
     */
    private fun setCalendarDetail(calendarDetailData: CalendarDetailData) {
        this.calendarDetailData = calendarDetailData

        tvName.setText(calendarDetailData.summary)
        // The description row hides only when the description is empty and the viewer is not the
        // owner, so the owner can still open it to add one. An empty description therefore hides
        // the row for a shared member but not for the owner.
        rlSummary.visibility =
            if (TextUtils.isEmpty(calendarDetailData.description) && calendarDetailData.owner?.userId != LoginUserInfo.getInstance().getLoginUserId(
                    mActivity
                )
            ) View.GONE else View.VISIBLE
        if (!TextUtils.isEmpty(calendarDetailData.description)) {
            tvSummary.setText(calendarDetailData.description)
        }

        // Without an owner the screen offers only quitting and hides both share areas. Color,
        // ownership and the edit arrows are left as they were.
        if (null == calendarDetailData.owner) {
            anonymousShow(calendarDetailData)
            return
        }

        // Ownership compares the owner's userId with the logged-in user id, and a null owner id
        // never matches.
        if (calendarDetailData.owner.userId != null && calendarDetailData.owner.userId == LoginUserInfo.sInstance
                .getLoginUserId(BaseApplicationLike.baseApplication)
        ) {
            isOwner = true
        }

        choiceColor = calendarDetailData.color
        // parseColor needs a string such as "#1E88E5". An empty color leaves the swatch unchanged.
        if (!TextUtils.isEmpty(choiceColor)) {
            ivColorName.setBackgroundColor(Color.parseColor(choiceColor))
        }

        if (calendarDetailData.shares != null && calendarDetailData.shares.isNotEmpty()) {
            rlCalendarShare.visibility = View.VISIBLE
            // sharesData now takes the detail's shares, and sendUpdate and the role popup work on
            // this list.
            sharesData = calendarDetailData.shares
            shareUserAdapter.updateData(sharesData)

            tvCalendarShare.text = calendarDetailData.owner.name
        } else {
            rlCalendarShare.visibility = View.GONE
        }


        // This branch sets the final visibility of the owner row and the share list. The owner
        // sees the editable share list, the edit arrows and Delete; others see the owner's name,
        // no arrows, and Quit.
        if (isOwner) {
            rlCalendarShare.visibility = View.GONE
            rlCalendarShareList.visibility = View.VISIBLE

            ivNameRight.visibility = View.VISIBLE
            ivRightColor.visibility = View.VISIBLE
            ivSummaryRight.visibility = View.VISIBLE
            ivCalendarShareRight.visibility = View.VISIBLE

            tvDelete.setText(getString(R.string.calednar_delete))
        } else {
            rlCalendarShare.visibility = View.VISIBLE
            rlCalendarShareList.visibility = View.GONE

            ivNameRight.visibility = View.INVISIBLE
            ivRightColor.visibility = View.INVISIBLE
            ivSummaryRight.visibility = View.INVISIBLE
            ivCalendarShareRight.visibility = View.INVISIBLE

            tvDelete.setText(getString(R.string.calednar_quit))
        }

        // When the calendar id equals the logged-in user's id, the delete or quit row is hidden.
        if (calendarDetailData.calendarId == LoginUserInfo.getInstance().getLoginUserId(context)) {
            rlDelete.visibility = View.GONE
        }


    }

    private fun anonymousShow(calendarDetailData: CalendarDetailData) {
        tvDelete.setText(getString(R.string.calednar_quit))
        rlCalendarShare.visibility = View.GONE
        rlCalendarShareList.visibility = View.GONE

    }

    /**
     * Color string of the shown detail, set by setCalendarDetail.
     */
    private var choiceColor: String = ""

    /**
     * Collects each share's userId in order and looks those contacts up. On success the result
     * replaces mContactSelectedList. An empty share list still runs a query with no ids.
     */
    internal fun queryContactsWithParticipant(sharesData: ArrayList<CalendarSharesData>) {
        val selectIds = ArrayList<String>()
        var selectSize = sharesData.size
        for (i in 0 until selectSize) {
            selectIds.add(sharesData.get(i).userId)
        }

        ContactQueryHelper.queryContactsWithParticipant(
            activity as Context?,
            selectIds, "", object : BaseQueryListener<List<ShowListItem>> {
                override fun onSuccess(list: List<ShowListItem>) {
                    mContactSelectedList.clear()
                    mContactSelectedList.addAll(list)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the SELECT_SHARE request with RESULT_OK is handled, so cancelling the picker leaves
        // the shares untouched.
        if (SELECT_SHARE == requestCode && Activity.RESULT_OK == resultCode) {
            val contactList = SelectedContactList.getContactList()

            val changeSharesData = arrayListOf<CalendarSharesData>()
            // Employees and Users both become shares with role "viewer", and a User's title goes
            // into username. Items of any other type are skipped.
            for (i in 0 until contactList.size) {

                if (contactList[i] is Employee) {
                    var sharesData = CalendarSharesData()
                    sharesData.avatar = (contactList[i] as Employee).avatar
                    sharesData.userId = (contactList[i] as Employee).userId
                    sharesData.domainId = (contactList[i] as Employee).domainId
                    sharesData.name = (contactList[i] as Employee).showName
                    sharesData.username = (contactList[i] as Employee).username
                    sharesData.role = "viewer"
                    changeSharesData.add(sharesData)
                } else if (contactList[i] is User) {
                    var sharesData = CalendarSharesData()
                    sharesData.avatar = (contactList[i] as User).avatar
                    sharesData.userId = (contactList[i] as User).id
                    sharesData.domainId = (contactList[i] as User).domainId
                    sharesData.name = (contactList[i] as User).showName
                    sharesData.username = (contactList[i] as User).title
                    sharesData.role = "viewer"
                    changeSharesData.add(sharesData)
                }
            }

            // The current list goes to the local store first, and the new selection replaces the
            // shares only once the store reports back. Users who already share keep their role:
            // current [A admin, B viewer] with selection [A, C] gives [A admin, C viewer], and B
            // is dropped. On error nothing changes.
            CalendarDataManager.getInstance().syncUpdateCalendarShare(calendarDetailData!!.calendarId,
                sharesData, object : CalendarSqlListener<Boolean> {
                    override fun onResult(result: Boolean) {
                        for (data in sharesData) {
                            for (dataNew in changeSharesData) {
                                if (data.userId == dataNew.userId) {
                                    dataNew.role = data.role
                                }
                            }
                        }

                        // The list is refilled in place. The full list is then sent to the server,
                        // the contacts are looked up again and the list is redrawn.
                        sharesData.clear()
                        sharesData.addAll(changeSharesData)
                        sendUpdate()
                        queryContactsWithParticipant(sharesData)
                        shareUserAdapter.notifyDataSetChanged()
                    }

                    override fun onError(msg: String) {

                    }
                })

            Log.e("", "contactList")
        }

    }

    override fun applySkin() {
        super.applySkin()
    }
}
