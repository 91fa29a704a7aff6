/*
 * Runs a form that creates a calendar from a title, a description, a colour picked from a grid and
 * a list of users it is shared with, then posts it with CalendarService. initData builds the
 * adapters and registerListener wires the widgets. Sharing works as a round trip: rlShare opens
 * UserSelectActivity, and onActivityResult turns the picks into CalendarSharesData.
 * queryContactsWithParticipant then rebuilds mContactSelectedList so the next round of picking
 * starts with them preselected. The save button's alpha serves as its enabled state, and isSending
 * keeps more than one request from being sent at a time.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.NewCalendarDataRequest
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.component.editText.InputFilterEmoji
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.ContactHelper
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.selnotro.atwork.modules.calendar.adapter.ColorChoiceAdapter
import com.selnotro.atwork.modules.calendar.adapter.ShareUserAdapter
import com.selnotro.atwork.modules.calendar.component.ShareUserStatePopDialog
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ContactQueryHelper
import com.selnotro.atwork.utils.ErrorHandleUtil

class NewCalendarFragment : BackHandledFragment() {

    /**
     * Alpha is 0.5 while the title is blank and 1 otherwise; the save click handler ignores taps
     * while alpha is below 1.
     */
    lateinit var btSave: RelativeLayout
    lateinit var etTitle: EditText
    lateinit var etSummary: EditText
    private lateinit var btCancel: TextView
    private lateinit var ivColor: ImageView
    private lateinit var gvColor: GridView
    private lateinit var ivAddShare: ImageView
    private lateinit var rvShareUser: RecyclerView
    private lateinit var rlColor: RelativeLayout
    private lateinit var rlShare: RelativeLayout
    /**
     * Created in initData over the sharesData list, so it must exist before registerListener sets
     * its item click listener.
     */
    lateinit var shareUserAdapter: ShareUserAdapter
    /**
     * Mirrors whether gvColor is visible; rlColor toggles it and picking a colour resets it to
     * false.
     */
    private var showColor = false

    /**
     * Set true when a save starts and cleared in both network callbacks, so a second tap during a
     * request does nothing.
     */
    var isSending = false
    /**
     * Request code that onActivityResult matches to recognise a return from the user picker.
     */
    val SELECT_SHARE = 1
    private lateinit var colorChoiceAdapter: ColorChoiceAdapter

    /**
     * Colour keys handed to ColorChoiceAdapter; their order here is the order the grid shows.
     */
    private val colorTypeList: ArrayList<String> = ArrayList()

    /**
     * Shares sent with the new calendar and shown in rvShareUser; each entry carries the role
     * chosen for that user.
     */
    var sharesData = ArrayList<CalendarSharesData>()
    /**
     * Contacts passed to the picker as already selected; queryContactsWithParticipant refills it
     * from sharesData.
     */
    val mContactSelectedList = ArrayList<ShowListItem>()

    /**
     * Default colour, the same value that initData uses to tint ivColor and mark the adapter's
     * selection; the colour grid's callback replaces it.
     */
    var choiceColor = "#1A98FF"


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run before registerListener, because registerListener uses
        // shareUserAdapter, and reading an unset lateinit throws.
        initData()
        registerListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_new_calendar, container, false)
    }

    override fun onBackPressed(): Boolean {
        // Closes the screen, then returns false.
        finish()
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request or a cancelled pick leaves the current shares untouched; the picks are
        // read from the static SelectedContactList, not from the Intent.
        if (SELECT_SHARE == requestCode && Activity.RESULT_OK == resultCode) {
            val contactList = SelectedContactList.getContactList()
            val list = ArrayList<CalendarSharesData>()
            val size = contactList.size
            for (i in 0 until size) {
                val data2: CalendarSharesData
                // Only Employee and User items are converted; any other ShowListItem type in the
                // selection is dropped, and new entries default to role "viewer".
                if (contactList[i] is Employee) {
                    val item = contactList[i] as Employee
                    data2 = CalendarSharesData()
                    data2.avatar = item.avatar
                    data2.userId = item.userId
                    data2.domainId = item.domainId
                    data2.name = ContactHelper.getContactName(item)
                    data2.username = item.username
                    data2.role = "viewer"
                    list.add(data2)
                } else if (contactList[i] is User) {
                    val item = contactList[i] as User
                    data2 = CalendarSharesData()
                    data2.avatar = item.avatar
                    data2.userId = item.id
                    data2.domainId = item.domainId
                    data2.name = ContactHelper.getContactName(item)
                    // For a User the title is stored as username, where an Employee supplies its
                    // username field.
                    data2.username = item.title
                    data2.role = "viewer"
                    list.add(data2)
                }
            }

            //如果状态抹掉了,再赋值一次状态
            for (itemOld in sharesData) {
                // Matching is by userId only. For example, if user u1 had a role set earlier
                // through the state dialog, picking u1 again keeps that role instead of "viewer".
                for (itemNew in list) {
                    if (itemOld.userId == itemNew.userId) {
                        itemNew.role = itemOld.role
                    }
                }
            }

            // Clearing and refilling, rather than assigning a new list, keeps the list object that
            // shareUserAdapter was built with.
            sharesData.clear()
            sharesData.addAll(list)
            shareUserAdapter.notifyDataSetChanged()
            // Refreshes the preselection used the next time the picker opens.
            queryContactsWithParticipant()
        }
    }

    override fun findViews(view: View) {
        btCancel = view.findViewById(R.id.btCancel)
        etTitle = view.findViewById(R.id.etTitle)
        etSummary = view.findViewById(R.id.etSummary)
        ivColor = view.findViewById(R.id.ivColor)
        gvColor = view.findViewById(R.id.gvColor)
        ivAddShare = view.findViewById(R.id.ivAddShare)
        rvShareUser = view.findViewById(R.id.rvShareUser)
        btSave = view.findViewById(R.id.btSave)
        rlColor = view.findViewById(R.id.rlColor)
        rlShare = view.findViewById(R.id.rlShare)
        // Starts dimmed because the title is empty at first.
        btSave.alpha = 0.5f
        etTitle.requestFocus()
        AtworkUtil.showInput(mActivity, etTitle)
    }

    private fun registerListener() {

        etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                val str = etTitle.getText().toString()
                // trim { it <= ' ' } strips spaces and control characters, so a title made only of
                // whitespace keeps the button dimmed.
                if (!TextUtils.isEmpty(str.trim { it <= ' ' })) {
                    btSave.alpha = 1f
                } else {
                    btSave.alpha = 0.5f
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

        rlColor.setOnClickListener {
            if (showColor) {
                showColor = false
                gvColor.visibility = View.GONE
            } else {
                showColor = true
                gvColor.visibility = View.VISIBLE
            }
        }

        btSave.setOnClickListener {
            // The guards run in order: fast-click throttle, dimmed button, then a request already
            // in flight.
            if (CalendarDataManager.getInstance().isFastClick()) {
                return@setOnClickListener
            }
            if(btSave.alpha < 1f) {
                return@setOnClickListener
            }
            if (isSending) {
                return@setOnClickListener
            }
            isSending = true
            val title = etTitle.getText().toString()
            // A whitespace-only title shows a toast and returns before any request is built.
            if (TextUtils.isEmpty(title.trim { it <= ' ' })) {
                AtworkToast.showToast(getString(R.string.calednar_summary_null) as String?)
                return@setOnClickListener
            }

            val summary = etSummary.getText().toString()
            val summaryStr = summary.trim { it <= ' ' }


            val calendarRequest = NewCalendarDataRequest()
            // The request's summary is the trimmed title and its description is the trimmed text
            // of etSummary.
            calendarRequest.summary = etTitle.getText().toString().trim { it <= ' ' }
            calendarRequest.description = summaryStr
            calendarRequest.color = choiceColor
            calendarRequest.shares = sharesData
            calendarRequest.isDefault = false

            // context!! throws if the fragment is detached when save is tapped.
            CalendarService.postNewCalendar(context!!, calendarRequest, object : BaseNetWorkListener<CalendarDetailResponse> {
                override fun onSuccess(calendarDetailResponse: CalendarDetailResponse?) {
                    isSending = false
                    if(calendarDetailResponse != null) {
                        val list = ArrayList<CalendarDetailData>()
                        // Wraps the created calendar in a one-element list so it can go through
                        // the manager's insert-sync path.
                        list.add(calendarDetailResponse.result)
                        CalendarDataManager.getInstance().syncInsertCalendar(0,list,null)

                        // The request may finish after the fragment is gone; isAdded keeps
                        // getString and finish from running on a detached fragment.
                        if (isAdded) {
                            AtworkToast.showToast(getString(R.string.schedules_save_suc) as String?)
                            finish()
                        }
                    }
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    // Resetting the flag on failure lets the user tap save again to retry.
                    isSending = false
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })
        }

        btCancel.setOnClickListener {
            finish()
        }

        rlShare.setOnClickListener {
            // The picker opens only after the logged-in user is fetched; the fetched user itself
            // is not used here.
            ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
                override fun onSuccess(user: User) {
                    val action = UserSelectControlAction()
                    action.selectMode = UserSelectActivity.SelectMode.SELECT
                    action.selectAction = UserSelectActivity.SelectAction.CALENDAR
                    // Clearing the shared static selection first means onActivityResult sees only
                    // this round's picks.
                    SelectedContactList.clear()
                    action.selectedContacts = mContactSelectedList
                    action.needSetNotAllowList = false
                    action.selectCanNoOne = true
                    // selectCanNoOne lets the user return with nobody picked, which clears all
                    // shares in onActivityResult.
                    action.suggestiveHideMe = true
                    val intent = UserSelectActivity.getIntent(activity, action)
                    startActivityForResult(intent, SELECT_SHARE)
                    activity!!.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)

                }

                override fun networkFail(errorCode: Int, errorMsg: String) {
                    ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
                }
            })
        }

        shareUserAdapter.setItemClickListener(object : ShareUserAdapter.ItemClick {
            override fun OnItemClick(v: View, position: Int, data: CalendarSharesData) {
                 // The dialog gets the whole list and the tapped position, and hands back a
                 // complete list that replaces sharesData.
                 val dialog = ShareUserStatePopDialog(sharesData,position)
                 dialog.show(fragmentManager!!,"ShareUserStatePopDialog")
                 dialog.setItemClickListener(object : ShareUserStatePopDialog.StateClick {
                     override fun onResult(sharesDataList : ArrayList<CalendarSharesData>, deleteData : CalendarSharesData) {
                         // Assigning a new list here is unlike onActivityResult, which refills the
                         // same list object in place.
                         sharesData = sharesDataList
                         shareUserAdapter.notifyDataSetChanged()
                         // Rebuilds the preselection so the picker reflects removals or role
                         // changes.
                         queryContactsWithParticipant()
                     }
                 })
            }
        })
    }

    private fun initData() {
        val linearLayoutManager = LinearLayoutManager(context)
        // Share users are listed vertically, one per row.
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rvShareUser.layoutManager = linearLayoutManager
        shareUserAdapter = ShareUserAdapter(sharesData, context!!)
        rvShareUser.adapter = shareUserAdapter


        colorTypeList.add("red")
        colorTypeList.add("org")
        colorTypeList.add("yel")
        colorTypeList.add("green")
        colorTypeList.add("blue")
        colorTypeList.add("purple")
        colorTypeList.add("brown")
        colorTypeList.add("deep_blue")
        colorChoiceAdapter = ColorChoiceAdapter(colorTypeList, context!!)

        // Tints the colour swatch with the default colour until one is picked.
        ivColor.setColorFilter(Color.parseColor("#1A98FF"))

        gvColor.adapter = colorChoiceAdapter
        colorChoiceAdapter.setItemsList(colorTypeList, "#1A98FF")
        colorChoiceAdapter.setColorChangeListener(object : ColorChoiceAdapter.ColorChange {
            override fun onResult(colorStr: String) {
                choiceColor = colorStr

                // Sets the swatch drawable, then tints it with the picked colour; Color.parseColor
                // throws if colorStr is not a colour string it can parse.
                ivColor.setImageResource(R.drawable.rect_bg_calendar_color)
                ivColor.setColorFilter(Color.parseColor(colorStr))

                showColor = false
                gvColor.visibility = View.GONE
            }
        })

        // Both fields reject emoji and are capped by length: 128 characters for the title and 512
        // for the description.
        etTitle.filters = arrayOf(InputFilterEmoji(), InputFilter.LengthFilter(128))
        etSummary.filters = arrayOf(InputFilterEmoji(), InputFilter.LengthFilter(512))
    }

    /**
     * Collects every share's userId and asks ContactQueryHelper for the matching contacts. The
     * result replaces mContactSelectedList asynchronously, so a picker opened before it arrives
     * may still show the older list. An empty sharesData sends an empty id list.
     */
    fun queryContactsWithParticipant() {
        val mDomainList = ArrayList<String>()
        val size = sharesData.size
        for (i in 0 until size) {
            mDomainList.add(sharesData[i].userId)
        }

        ContactQueryHelper.queryContactsWithParticipant(activity, mDomainList, "", object : BaseQueryListener<List<ShowListItem>> {
            public override fun onSuccess(objects: List<ShowListItem>) {
                mContactSelectedList.clear()
                mContactSelectedList.addAll(objects)
            }
        })
    }
}
