/*
 * Shows a scrollable month calendar as a ListView of week rows, with a RecyclerView below it that
 * lists the schedules for the chosen day. Individual days live in dayNumberList.
 * CalendarDataManager groups them into the seven-cell week rows of dataLists, which
 * CalendarAdapter draws. On each resume the shown calendar ids are read, the server is paged for
 * schedules that are written to the local database, and stored schedules are loaded. setSchedules
 * marks them on the week rows, and showSchedules filters and sorts them for the chosen day.
 * initData must run before setOnClickListener, because the listeners attach to calV and
 * schedulesListAdapter, which initData creates.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesRequest
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.calendar.activity.CalendarListActivity
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity
import com.selnotro.atwork.modules.calendar.adapter.CalendarAdapter
import com.selnotro.atwork.modules.calendar.adapter.SchedulesListAdapter
import com.selnotro.atwork.modules.calendar.model.CalendarData
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDay
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.service.SchedulesToCalendarListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.support.BackHandledFragment

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

/**
 * Fragment holding the calendar window state (days, week rows, scroll counters) and the schedule
 * lists that the network, database and click callbacks below all update.
 */
class CalendarFragment : BackHandledFragment() {

    /**
     * Closes the screen and returns false; what that result means is decided by the
     * BackHandledFragment caller.
     */
    protected override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    /**
     * Clears the calendar red-dot flag only when it is set, then builds the calendar and schedule
     * views and attaches every listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (LoginUserInfo.getInstance().getCalendarRedDotShow(context)) {
            LoginUserInfo.getInstance().setCalendarRedDotShow(context, false)
        }

        val redDotClearTimeStr = TimeUtil.getStringForMillis(LoginUserInfo.getInstance().getCalendarClearRedDotTime(context), "yyyyMMdd")
        val redDotClearTime = redDotClearTimeStr.toLong()
        val currentTimeStr = TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyyMMdd")
        val currentTime = currentTimeStr.toLong()
        initData()
        setOnClickListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Runs on every return to the screen and re-reads calendars and schedules. By this point
     * onViewCreated has built dataLists and both adapters, which the callbacks use.
     */
    override fun onResume() {
        super.onResume()
        getCalendarSqlData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    /**
     * Binds the lateinit view fields that initData and the listeners use; reading any of them
     * before this runs throws UninitializedPropertyAccessException.
     */
    protected override fun findViews(view: View) {
        this.buttonBack = view.findViewById(R.id.buttonBack)
        this.listView = view.findViewById(R.id.listView)
        this.topText = view.findViewById(R.id.tv_month)
        this.today = view.findViewById(R.id.btn_today)
        this.tvDate = view.findViewById(R.id.tvDate)
        this.rlChange = view.findViewById(R.id.rlChange)
        this.ivChange = view.findViewById(R.id.ivChange)
        this.ivMenu = view.findViewById(R.id.ivMenu)
        this.ivNewCalendar = view.findViewById(R.id.ivNewCalendar)
        this.btNewSchedules = view.findViewById(R.id.btNewSchedules)
        this.rvSchedules = view.findViewById(R.id.rvSchedules)
        this.tvIconExplain = view.findViewById(R.id.tvIconExplain)
    }

    /**
     * Builds the first window of days. initData fills dayNumberList around today with both jump
     * offsets at 0. addData then prepends one month (-1) and appends one month (+1), each seeded
     * from a day near that end of the list. setDataToList regroups all days into week rows for the
     * adapter.
     */
    private fun initData() {
        // The yyyy-M-d pattern has no zero padding: a month of 3 is written as 3, not 03.
        // Splitting on '-' therefore yields year, month and day that parse directly as Ints.
        var sdf = SimpleDateFormat("yyyy-M-d")
        var date = Date()
        currentDate = sdf.format(date)
        jumpMonth = 0
        jumpYear = 0
        year_c = currentDate.split("-")[0].toInt()
        month_c = currentDate.split("-")[1].toInt()
        day_c = currentDate.split("-")[2].toInt()
        dayNumberList.clear()
        CalendarDataManager.getInstance().initData(dayNumberList, jumpMonth, jumpYear, year_c, month_c, day_c)
        dataLists = CalendarDataManager.getInstance().setDataToList(dayNumberList)
        // Copy of the rows before the extra months are added; only its size is used, in the row
        // offset for the title.
        var oldDataList = ArrayList<CalendarData>(dataLists)
        jumpMonth = -1
        // The previous-month step gets jumpMonth -1 and direction -1, with the year and month read
        // from the day at index 13.
        year_c = dayNumberList.get(13).dayOfYear
        month_c = dayNumberList.get(13).dayOfMonth
        var oldDataSize = oldDataList.size
        CalendarDataManager.getInstance().addData(dayNumberList, jumpMonth, jumpYear, year_c, month_c, day_c, -1)
        jumpMonth = 1
        // The next-month step reads its year and month from the day 15 places before the end of
        // the list, after the prepend has grown it.
        year_c = dayNumberList[dayNumberList.size - 15].dayOfYear
        month_c = dayNumberList[dayNumberList.size - 15].dayOfMonth
        CalendarDataManager.getInstance().addData(dayNumberList, jumpMonth, jumpYear, year_c, month_c, day_c, 1)
        var testList = CalendarDataManager.getInstance().setDataToList(dayNumberList)
        var testSize = testList.size
        // dataLists now holds the rows of all three months.
        dataLists.clear()
        dataLists.addAll(testList)
        calV = CalendarAdapter(mActivity)
        listView!!.overScrollMode = View.OVER_SCROLL_NEVER
        listView!!.adapter = calV
        calV.updateData(dataLists)
        // Deferred step that sets the title, sets the date line to today, marks today's cell as
        // clicked and scrolls to today's row. todayPos and todayListPos are read from
        // CalendarDataManager after the initData call above. choiceDataOfDay becomes today so that
        // later schedule loads list today's schedules.
        Handler().postAtTime(object : Runnable {
            override fun run() {
                // Row testSize - oldDataSize + 2 supplies the title's year and month. For example,
                // if the extra months add 10 rows, row 12 is used.
                var litemData = dataLists[testSize - oldDataSize + 2].calendarData[0]
                var titleStr = getString(R.string.calednar_title)
                topText.text = String.format(titleStr, litemData.dayOfYear.toString(), litemData.dayOfMonth)
                todayDataOfDay = dayNumberList[CalendarDataManager.getInstance().todayPos]
                var dateStr = getString(R.string.calednar_show_date)
                // Only the part of showDay before its first '.' is shown, and dayOfWeek is turned
                // into a label by getDayOfWeek.
                tvDate.text = String.format(dateStr, todayDataOfDay!!.dayOfMonth.toString(), todayDataOfDay!!.showDay.split(".")[0], CalendarDataManager.getInstance().getDayOfWeek(todayDataOfDay!!.dayOfWeek))
                choiceDataOfDay = todayDataOfDay
                // dayOfWeek is 1-based, so dayOfWeek - 1 indexes the cell inside the seven-cell
                // week row.
                dataLists[CalendarDataManager.getInstance().todayListPos].calendarData[todayDataOfDay!!.dayOfWeek - 1].isClicked = true
                calV.notifyDataSetChanged()
                setTopText(choiceDataOfDay!!)
                listView!!.setSelection(CalendarDataManager.getInstance().todayListPos)
            }
        }, 500)
        // Change animation is switched off here and again in closeDefaultAnimator, so schedule
        // rows redraw without animating.
        var animation = rvSchedules.itemAnimator
        if (null != animation) {
            animation.changeDuration = 0
        }
        // canScrollVertically returning false stops the schedule list from scrolling by touch.
        var linearLayoutManager = object : LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        closeDefaultAnimator()
        rvSchedules.layoutManager = linearLayoutManager
        // showSchedules fills showSchedulesList, the list handed to this adapter, and then calls
        // notifyDataSetChanged. Stable ids are turned on before the adapter is attached.
        schedulesListAdapter = SchedulesListAdapter(showSchedulesList, context!!)
        schedulesListAdapter.setHasStableIds(true)
        rvSchedules.adapter = schedulesListAdapter
    }


    /**
     * Zeroes the add, change, move and remove durations and turns off change animations, so
     * notifyDataSetChanged redraws schedule rows without fading.
     */
    fun closeDefaultAnimator() {
        rvSchedules.itemAnimator!!.addDuration = 0
        rvSchedules.itemAnimator!!.changeDuration = 0
        rvSchedules.itemAnimator!!.moveDuration = 0
        rvSchedules.itemAnimator!!.removeDuration = 0
        (rvSchedules.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    //获取可显示的日历id
    private fun getCalendarSqlData() {
        // Collects the ids of calendars that may be shown, then starts the paged server load from
        // skip 0 and the local database read; both paths end in setSchedules. On error,
        // schedulesList is emptied and setSchedules runs with no schedules.
        CalendarDataManager.getInstance().queryCanShowCalendar(object : CalendarSqlListener<ArrayList<CalendarDetailData>> {
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                canShowCalendarIds.clear()
                for (i in 0 until result.size) {
                    canShowCalendarIds.add(result[i].calendarId)
                }
                // getSchedulesListData pages by skip, and an earlier run may have left it
                // advanced, so it is reset here.
                skip = 0
                getSchedulesListData()
                getSqlSchedulesListData()
            }

            override fun onError(msg: String) {
                schedulesList.clear()
                setSchedules()
            }
        })
    }
    //获取sql数据库中的计划
    private fun getSqlSchedulesListData() {
        // Clears scheduleNetList, the buffer that getSchedulesListData fills page by page before
        // it writes to the database.
        scheduleNetList.clear()
        // Reads stored schedules for the shown calendar ids. Success replaces schedulesList and
        // failure empties it; both redraw through setSchedules.
        CalendarDataManager.getInstance().syncQuerySchedules(canShowCalendarIds, object : CalendarSqlListener<ArrayList<SchedulesListData>> {
            override fun onResult(result: ArrayList<SchedulesListData>) {
                schedulesList.clear()
                schedulesList.addAll(result)
                setSchedules()
            }

            override fun onError(msg: String) {
                schedulesList.clear()
                setSchedules()
            }
        })
    }

    //获取网络返回的日历计划数据，存入数据库
    fun getSchedulesListData() {
        // The request below uses context!!, which throws once the fragment is detached, so the
        // method stops here when it is not added.
        if (!isAdded) {
            return
        }
        // Each reply is appended to scheduleNetList. A full page of limit (100) items advances
        // skip by 100 and calls this method again. A shorter page ends the paging and writes the
        // whole buffer to the database. For example, 230 schedules take calls at skip 0, 100 and
        // 200, and the last call returns 30.
        var request = SchedulesRequest()
        request.skip = skip
        request.limit = limit
        // calendarId carries all shown ids, joined into one string by getInStringParams.
        request.calendarId = CalendarDataManager.getInstance().getInStringParams(canShowCalendarIds)
        CalendarService.getSchedulesList(this!!.context!!, canShowCalendarIds, request, object : BaseNetWorkListener<SchedulesListResponse> {
            override fun onSuccess(response: SchedulesListResponse?) {
                if (response != null) {
                    when {
                        // An empty first page returns without writing, so the screen keeps what
                        // getSqlSchedulesListData loaded. An empty page after the first one falls
                        // to the else branch, and because 0 is below limit it triggers the insert.
                        response.result.size <= 0 && skip == 0 -> {
                            return
                        }
                        //进行一次添加
                        else -> {
                            scheduleNetList.addAll(response.result)
                            //如果网络数据有limit条数据
                            if (response.result.size >= limit) {
                                skip += limit
                                getSchedulesListData()
                            } else {
                                // Writes the collected schedules for the shown calendar ids, with
                                // false as the first argument, and the listener's result replaces
                                // schedulesList. Insert errors and network failures do nothing,
                                // which leaves the locally loaded schedules on screen.
                                CalendarDataManager.getInstance().syncInsertSchedules(false,canShowCalendarIds, scheduleNetList, object : CalendarSqlListener<ArrayList<SchedulesListData>> {
                                    override fun onResult(result: ArrayList<SchedulesListData>) {
                                        schedulesList.clear()
                                        schedulesList.addAll(result)
                                        setSchedules()
                                    }

                                    override fun onError(msg: String) {
                                    }
                                })
                            }
                        }
                    }
                }
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
            }
        })
    }

    /**
     * Marks schedulesList onto the week rows in dataLists, then redraws the grid and, when a day
     * is chosen, rebuilds that day's list. An empty result skips both steps, so the screen keeps
     * its previous state.
     */
    fun setSchedules() {
        CalendarDataManager.getInstance().setSchedulesToCalendar(dataLists, schedulesList, object : SchedulesToCalendarListener {
            override fun onResult(calendarData: ArrayList<CalendarData>) {
                if (!calendarData.isEmpty()) {
                    calV.notifyDataSetChanged()
                    if (null != choiceDataOfDay) {
                        showSchedules(choiceDataOfDay!!)
                    }
                }
            }
        })
    }

    /**
     * Wires the header buttons, the endless month scrolling, day and schedule taps, the today
     * button and the fold toggle.
     */
    private fun setOnClickListener() {
        tvIconExplain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var action = WebViewControlAction.newAction().setUrl("https://help.example/articles/calendar-icon-explain")
                startActivity(WebViewActivity.getIntent(mActivity, action))
            }
        })

        ivMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(CalendarListActivity.getIntent(this@CalendarFragment.context!!))
            }
        })
        ivNewCalendar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = NewSchedulesActivity.getIntent(this@CalendarFragment.context!!)
                // The chosen day's listed schedules go along as a Serializable extra, and the
                // day's time is added only when a day is chosen.
                intent.putExtra("SCHEDULES_LIST_DATA", showSchedulesList as Serializable)
                if (choiceDataOfDay != null)
                    intent.putExtra("CHOICE_DAY_TIME", choiceDataOfDay!!.time)
                startActivity(intent)
            }
        })
        // Same extras as the icon above, so both entry points open the new-schedule screen with
        // the same input.
        btNewSchedules.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = NewSchedulesActivity.getIntent(this@CalendarFragment.context!!)
                intent.putExtra("SCHEDULES_LIST_DATA", showSchedulesList as Serializable)
                if (choiceDataOfDay != null)
                    intent.putExtra("CHOICE_DAY_TIME", choiceDataOfDay!!.time)
                startActivity(intent)
            }
        })
        // Endless scrolling: a touch scroll or fling sets scrollFlag. When the list then goes idle
        // on its last row, months are appended; when it is idle at row 0, months are prepended.
        // Each edge hit adds six months and counts them in countLoadMonth. Once the count is above
        // 12, the next hit instead rebuilds a fresh window around the edge month and resets the
        // count to 1. Starting from 1, two loads of six reach 13, so the third edge hit rebuilds.
        listView!!.setOnScrollListener(object : AbsListView.OnScrollListener {

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                when (scrollState) {
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        if (scrollFlag) {
                            if (listView!!.lastVisiblePosition == listView!!.count - 1) {
                                if (countLoadMonth > 12) {
                                    countLoadMonth = 1
                                    jumpMonth = 0
                                    jumpYear = 0
                                    // The new window is seeded from the month of the day 15 from
                                    // the end. oldClickPos -1 clears the adapter's record of the
                                    // marked row, whose index no longer matches the rebuilt rows.
                                    year_c = dayNumberList.get(dayNumberList.size - 15).dayOfYear
                                    month_c = dayNumberList.get(dayNumberList.size - 15).dayOfMonth
                                    dayNumberList.clear()
                                    calV.oldClickPos = -1
                                    CalendarDataManager.getInstance().initData(dayNumberList, jumpMonth, jumpYear, year_c, month_c, day_c)
                                    var testList = CalendarDataManager.getInstance().setDataToList(dayNumberList)
                                    dataLists.clear()
                                    dataLists.addAll(testList)
                                    calV.updateData(dataLists)
                                    listView!!.setSelection(0)
                                    setSchedules()
                                } else {
                                    // Each pass reads the current last month from the end of the
                                    // list again, so the six passes add six consecutive months.
                                    for (i in 0 until 6) {
                                        jumpMonth = 1
                                        year_c = dayNumberList[dayNumberList.size - 15].dayOfYear
                                        month_c = dayNumberList[dayNumberList.size - 15].dayOfMonth
                                        CalendarDataManager.getInstance().addData(dayNumberList, jumpMonth, jumpYear, year_c, month_c, day_c, 1)
                                        countLoadMonth++
                                    }
                                    var testList = CalendarDataManager.getInstance().setDataToList(dayNumberList)
                                    dataLists.clear()
                                    dataLists.addAll(testList)
                                    calV.updateData(dataLists)
                                    setSchedules()
                                    today.visibility = View.VISIBLE
                                }
                            }
                            // This check is independent of the bottom check, so one idle event can
                            // run both when every row fits on screen.
                            if (listView!!.firstVisiblePosition == 0) {
                                // Row count before prepending, used below to hold the same rows in
                                // view after new rows are inserted above them.
                                var oldDataList = ArrayList<CalendarData>(dataLists)
                                if (countLoadMonth > 12) {
                                    countLoadMonth = 1
                                    jumpMonth = 0
                                    jumpYear = 0
                                    // The backward rebuild is seeded from the day at index 13, the
                                    // month at the top of the old window.
                                    year_c = dayNumberList.get(13).dayOfYear
                                    month_c = dayNumberList.get(13).dayOfMonth
                                    dayNumberList.clear()
                                    calV.oldClickPos = -1
                                    CalendarDataManager.getInstance().initData(dayNumberList, jumpMonth, jumpYear, year_c, month_c, day_c)
                                    var testList = CalendarDataManager.getInstance().setDataToList(dayNumberList)
                                    dataLists.clear()
                                    dataLists.addAll(testList)
                                    calV.updateData(dataLists)
                                    listView!!.setSelection(testList.size)
                                    setSchedules()
                                } else {
                                    // Each pass reads the current first month at index 13 again,
                                    // so the six passes step back six consecutive months.
                                    for (i in 0 until 6) {
                                        jumpMonth = -1
                                        year_c = dayNumberList.get(13).dayOfYear
                                        month_c = dayNumberList.get(13).dayOfMonth
                                        CalendarDataManager.getInstance().addData(dayNumberList, jumpMonth, jumpYear, year_c, month_c, day_c, -1)
                                        countLoadMonth++
                                    }
                                    var testList = CalendarDataManager.getInstance().setDataToList(dayNumberList)
                                    dataLists.clear()
                                    dataLists.addAll(testList)
                                    calV.updateData(dataLists)
                                    // Selecting the number of inserted rows keeps the previously
                                    // top row in place. If 26 rows are added above, position 26 is
                                    // the row the user was viewing.
                                    listView!!.setSelection(testList.size - oldDataList.size)
                                    setSchedules()
                                    today.visibility = View.VISIBLE
                                }
                            }
                        }
                        // Cleared so that only an idle that follows a touch scroll or fling loads
                        // more months.
                        scrollFlag = false
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING -> {
                        scrollFlag = true
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> {
                        scrollFlag = true
                    }
                }

            }

            // While the user scrolls, the title follows the row below the top one:
            // firstVisibleItem + 1 when folded, or + 2 when unfolded to the taller grid. With row
            // 10 at the top and the grid unfolded, row 12's first cell sets the year and month.
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (scrollFlag) {
                    var litem = 0
                    if (!isUnfold) {
                        litem = firstVisibleItem + 1
                    } else {
                        litem = firstVisibleItem + 2
                    }
                    var litemData = dataLists[litem].calendarData[0]//获取第一行日历对象的第一个元素，一个日历对象有七个元素。每个月至少存在于两个日历对象上。
                    setTopText(litemData)
                }
            }

        })
        calV!!.setItemClickListener(object : CalendarAdapter.ItemClick {
            // On a day tap, the choice is recorded and the today button is shown only for days
            // other than today. Both date texts and the schedule list are updated. Every cell of
            // the previously tapped row is then cleared before the new cell is marked; oldClickPos
            // is negative when no row was marked.
            override fun OnItemClick(dayOfWeek: Int, position: Int, oldClickPos: Int, calendarDataOfDay: CalendarDataOfDay) {
                choiceDataOfDay = calendarDataOfDay
                today.visibility = if (CalendarDateUtil.isToday(calendarDataOfDay.time)) View.GONE else View.VISIBLE
                setDateText(calendarDataOfDay, dayOfWeek)
                setTopText(calendarDataOfDay)
                showSchedules(calendarDataOfDay)
                if (oldClickPos >= 0) {
                    for (i in 0 until dataLists[oldClickPos].calendarData.size) {
                        dataLists[oldClickPos].calendarData[i].isClicked = false
                    }
                }
                dataLists[position].calendarData[dayOfWeek - 1].isClicked = true
                calV.notifyDataSetChanged()
            }
        })
        // Rebuilds the same three-month window that initData builds, resetting countLoadMonth and
        // oldClickPos as a rebuild does. currentDate is set only in initData, so the window
        // centres on the day the view was created.
        today.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                countLoadMonth = 1
                jumpMonth = 0
                jumpYear = 0
                year_c = currentDate.split("-")[0].toInt()
                month_c = currentDate.split("-")[1].toInt()
                day_c = currentDate.split("-")[2].toInt()
                dayNumberList.clear()
                calV.oldClickPos = -1
                CalendarDataManager.getInstance().initData(dayNumberList, jumpMonth, jumpYear, year_c, month_c, day_c)
                dataLists = CalendarDataManager.getInstance().setDataToList(dayNumberList)
                var oldDataList = ArrayList<CalendarData>(dataLists)
                jumpMonth = -1
                year_c = dayNumberList.get(13).dayOfYear
                month_c = dayNumberList.get(13).dayOfMonth
                var oldDataSize = oldDataList.size
                CalendarDataManager.getInstance().addData(dayNumberList, jumpMonth, jumpYear, year_c, month_c, day_c, -1)
                jumpMonth = 1
                year_c = dayNumberList.get(dayNumberList.size - 15).dayOfYear
                month_c = dayNumberList.get(dayNumberList.size - 15).dayOfMonth
                CalendarDataManager.getInstance().addData(dayNumberList, jumpMonth, jumpYear, year_c, month_c, day_c, 1)
                var testList = CalendarDataManager.getInstance().setDataToList(dayNumberList)
                dataLists.clear()
                dataLists.addAll(testList)
                calV.updateData(dataLists)
                setSchedules()
                Handler().postAtTime(object : Runnable {
                    override fun run() {
                        // Same offset as in initData: testList.size - oldDataSize + 2 picks the
                        // row whose first cell gives the title.
                        var litemData = dataLists[testList.size - oldDataSize + 2].calendarData[0]
                        var titleStr = getString(R.string.calednar_title)
                        topText.text = String.format(titleStr, litemData.dayOfYear.toString(), litemData.dayOfMonth)
                        todayDataOfDay = dayNumberList[CalendarDataManager.getInstance().todayPos]
                        var dateStr = getString(R.string.calednar_show_date)
                        tvDate.text = String.format(dateStr, todayDataOfDay!!.dayOfMonth.toString(), todayDataOfDay!!.showDay.split(".")[0], CalendarDataManager.getInstance().getDayOfWeek(todayDataOfDay!!.dayOfWeek))
                        choiceDataOfDay = todayDataOfDay
                        dataLists[CalendarDataManager.getInstance().todayListPos].calendarData[todayDataOfDay!!.dayOfWeek - 1].isClicked = true
                        calV.notifyDataSetChanged()
                        setTopText(choiceDataOfDay!!)
                        // Unlike the first build, this runnable also hides the today button,
                        // because today is now chosen.
                        today.visibility = View.GONE
                        listView!!.setSelection(CalendarDataManager.getInstance().todayListPos)
                    }
                }, 500)
            }
        })
        // Toggles the grid between 105dp and 210dp high. isUnfold also shifts the title row offset
        // used in onScroll. The cast requires the ListView's layout params to be
        // LinearLayout.LayoutParams.
        rlChange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var params = listView!!.layoutParams as LinearLayout.LayoutParams
                if (isUnfold) {
                    isUnfold = false
                    params.height = DensityUtil.dip2px(105F)
                    ivChange.setImageResource(R.mipmap.icon_calendar_arrow_down)
                } else {
                    isUnfold = true
                    params.height = DensityUtil.dip2px(210F)
                    ivChange.setImageResource(R.mipmap.icon_calendar_arrow_up)
                }
                listView!!.layoutParams = params
            }
        })
        // Opens the tapped schedule's detail screen. It passes the schedule as a Parcelable, its
        // type id, the FROM_CALENDAR_FRAGMENT flag, and the chosen day's time when a day is set.
        schedulesListAdapter.setItemClickListener(object : SchedulesListAdapter.ItemClick {
            override fun OnItemClick(v: View, position: Int, data: SchedulesListData) {
                var intent = SchedulesDetailActivity.getIntent(mActivity)
                intent.putExtra("SCHEDULES_DATA", data as Parcelable)
                intent.putExtra("SERVICE_TYPE_ID_DATA", data.scheduleTypeId)
                intent.putExtra(FROM_CALENDAR_FRAGMENT, true)
                if (choiceDataOfDay != null) {
                    intent.putExtra("SCHEDULES_DAY_DATA", choiceDataOfDay!!.time)
                }
                startActivity(intent)
            }
        })
        buttonBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Fills calednar_title with dayOfYear as text and dayOfMonth. getString reads resources
     * through the attached context, so this needs the fragment attached.
     */
    fun setTopText(data: CalendarDataOfDay) {
        var titleStr = getString(R.string.calednar_title)
        topText.text = String.format(titleStr, data.dayOfYear.toString(), data.dayOfMonth)
    }

    /**
     * The weekday label comes from the dayOfWeek argument rather than from data, so the tapped
     * column's index is what gets named.
     */
    private fun setDateText(data: CalendarDataOfDay, dayOfWeek: Int) {
        var dateStr = getString(R.string.calednar_show_date)
        tvDate.text = String.format(dateStr, data.dayOfMonth.toString(), data.showDay.split(".")[0], CalendarDataManager.getInstance().getDayOfWeek(dayOfWeek))
    }

    private lateinit var buttonBack: LinearLayout
    /**
     * For each schedule, and each occurrence on the chosen day with the same id, a copy carries
     * that occurrence's begin time, and scheduleItemId combines id and begin time. A schedule that
     * occurs twice on the day therefore yields two entries. The list is then sorted by
     * CalendarDateUtil.schedulesSort for that day.
     */
    private fun showSchedules(calendarDataOfDay: CalendarDataOfDay) {
        showSchedulesList.clear()
        for (i in 0 until schedulesList.size) {
            for (j in 0 until calendarDataOfDay.schedules.size) {
                var data = schedulesList[i]
                if (data.id == calendarDataOfDay.schedules[j].scheduleId) {
                    var showData = SchedulesListData(data)
                    showData.urlBeginTime = calendarDataOfDay.schedules[j].beginTime
                    showData.scheduleItemId = showData.id + showData.urlBeginTime
                    showSchedulesList.add(showData)
                }
            }
        }
        Collections.sort(showSchedulesList, object : Comparator<SchedulesListData> {

            // Entries with a null on either side compare as greater by returning 1.
            override fun compare(o1: SchedulesListData?, o2: SchedulesListData?): Int {
                if (o1 != null && o2!=null) {
                    return CalendarDateUtil.schedulesSort(o1, o2, calendarDataOfDay)
                }
                return 1
            }
        })

        // The adapter is given the chosen day's time before the redraw.
        schedulesListAdapter.setChoiceDateNum(calendarDataOfDay.time)
        schedulesListAdapter.notifyDataSetChanged()
    }

    /**
     * Today's cell, set by the deferred runnables after each rebuild around today.
     */
    var todayDataOfDay: CalendarDataOfDay? = null
    /**
     * The day whose schedules are listed; it stays null until today is marked or a day is tapped,
     * and the new-schedule and detail screens receive its time only when it is set.
     */
    var choiceDataOfDay: CalendarDataOfDay? = null
    lateinit var calV: CalendarAdapter
    lateinit var tvDate: TextView
    private lateinit var rlChange: RelativeLayout
    private lateinit var ivChange: ImageView
    private lateinit var ivMenu: ImageView
    private lateinit var ivNewCalendar: ImageView
    private lateinit var btNewSchedules: RelativeLayout
    lateinit var listView: ListView
    lateinit var topText: TextView
    lateinit var today: View
    private lateinit var rvSchedules: RecyclerView
    private lateinit var tvIconExplain:TextView
    /**
     * Months added since the last rebuild, starting at 1. Above 12, the next edge hit rebuilds
     * instead of adding.
     */
    var countLoadMonth = 1
    /**
     * True between a touch scroll or fling and the next idle; it gates both month loading and
     * title updates.
     */
    private var scrollFlag = false
    private var beyondCount = 24
    /**
     * Offset and page size for server paging; skip goes back to 0 before each full load.
     */
    var skip = 0
    var limit = 100
    companion object {
        const val FROM_CALENDAR_FRAGMENT = "FROM_CALENDAR_FRAGMENT"
    }

    private var dayNumberListBeyond = ArrayList<CalendarDataOfDay>() //多余的日历项
    private val mLock = Any()
    /**
     * yyyy-M-d text of the day initData ran, read again by the today button.
     */
    var currentDate = ""
    var jumpMonth = 0      //每次滑动，增加或减去一个月,默认为0（即显示当前月）
    var jumpYear = 0       //默认为0(即当前年)
    /**
     * Seed values handed to CalendarDataManager. year_c and month_c are overwritten with the edge
     * month before each addData step, while day_c keeps the day set by initData or the today
     * button.
     */
    var year_c = 0
    var month_c = 0
    var day_c = 0

    private var isUnfold = true//折叠与展开切换
    /**
     * Ids of the calendars allowed to show; refilled on each resume and passed to every query,
     * request and insert.
     */
    var canShowCalendarIds: ArrayList<String> = ArrayList<String>()
    /**
     * Individual days of the loaded window. setDataToList regroups them into the week rows of
     * dataLists after every change.
     */
    var dayNumberList = ArrayList<CalendarDataOfDay>()
    var dataLists = ArrayList<CalendarData>()
    /**
     * Every loaded schedule for the shown calendars. showSchedulesList is the filtered, sorted set
     * for the chosen day, which the schedule adapter shows and the new-schedule screen receives.
     */
    var schedulesList = ArrayList<SchedulesListData>()
    private var showSchedulesList = ArrayList<SchedulesListData>()
    /**
     * Accumulates across server pages until a short page triggers the database insert.
     */
    var scheduleNetList = ArrayList<SchedulesListData>() //此次从网络获得的数据列表
    private lateinit var schedulesListAdapter: SchedulesListAdapter
}
