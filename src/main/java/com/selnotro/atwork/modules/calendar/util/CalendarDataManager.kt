/*
 * Builds the month grid for a scrollable calendar, marks which days carry schedules, and fronts
 * the network and database calls for calendars and schedules. initData sets up the helpers and
 * adopts the grid list. addData then extends that same list by one month, forward or backward;
 * both go through getCalendar and getweek. setDataToList cuts the flat day list into seven-day
 * rows and records where today lies. setSchedulesToCalendar fills those rows on a background
 * thread, using setRepeatData and checkExcludes for recurring and excluded days, while the
 * remaining methods wrap CalendarService requests and AsyncTask jobs that share paging state, the
 * showable calendar ids and the instance from getInstance.
 */
package com.selnotro.atwork.modules.calendar.util

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.calendar.model.CalendarRequest
import com.selnotro.atwork.api.sdk.calendar.model.NewCalendarDataRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesRequest
import com.selnotro.atwork.component.UnreadTextBehindIconView
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.calendar.model.CalendarData
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDay
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDaySchedules
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.service.NewCalendarListener
import com.selnotro.atwork.modules.calendar.service.SchedulesToCalendarListener
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Most state lives in fields that later calls read, so calls on one instance build on one another;
 * several methods route through getInstance() rather than through this instance.
 */
class CalendarDataManager {

    /**
     * Filled from the device clock by getTodayData each time setDataToList runs.
     */
    private var todayYear: Int = 0
    private var todayMonth: Int = 0
    private var todayDay: Int = 0
    /**
     * Weekday index of the month's first day from getWeekdayOfMonth; getweek uses it as the number
     * of leading cells taken from the previous month.
     */
    private var dayOfWeek: Int = 0
    private var isLeapyear: Boolean = false
    /**
     * Set to j at the end of getweek. At the start of the next getweek, when the list is
     * non-empty, it is overwritten with the index of the first new cell later than the list's last
     * day. addData with isNextMont 1 reads it to choose how many leading rows to drop.
     */
    private var recordNum: Int = 0
    /**
     * Holds the very list handed to initData, not a copy, so every insert made by getweek is
     * visible to the caller.
     */
    private var dayNumberList = ArrayList<CalendarDataOfDay>()
    /**
     * Both helpers are created only in initData; getCalendar, addData and getweek fail with an
     * uninitialized-property error if they run first.
     */
    private lateinit var lc: LunarCalendarJava
    private lateinit var sc: SpecialCalendar

    /**
     * String copies of the target year, month and day kept after each initData or addData;
     * getCalendar receives them parsed back to Int.
     */
    private var currentYear: String = ""
    private var currentMonth: String = ""
    private var currentDay: String = ""

    /**
     * 上个月天数
     */
    private var lastDaysOfMonth: Int = 0

    /**
     * 当前月天数
     */
    private var daysOfMonth: Int = 0

    /**
     * Recreates the helpers, adopts dataList as the grid list, turns month_c plus jumpMonth into a
     * real year and month, and appends that month's full 42-cell page. Example: month_c 11 with
     * jumpMonth 3 gives 14, so month 2 of year_c + 1; month_c 12 with jumpMonth 0 gives 12 % 12 =
     * 0, which becomes month 12 of year_c because of the minus one.
     */
    fun initData(dataList:ArrayList<CalendarDataOfDay>, jumpMonth: Int, jumpYear: Int, year_c: Int, month_c: Int, day_c: Int) {
        sc = SpecialCalendar()
        lc = LunarCalendarJava()
        dayNumberList = dataList
        var stepYear: Int
        var stepMonth = month_c + jumpMonth
        if (stepMonth > 0) {
            var m = stepMonth % 12
            if (m == 0) {
                m = 12
                stepYear = year_c + (stepMonth / 12) - 1
            } else {
                stepYear = year_c + (stepMonth / 12)
            }
            stepMonth = m
        } else {
            // Zero or negative totals count back from December of the previous year, since
            // Kotlin's / truncates toward zero and % keeps the sign. Example: month_c 1 with
            // jumpMonth -2 gives -1, so year_c - 1 and month 11; jumpMonth -13 gives -12, so
            // year_c - 2 and month 12.
            stepYear = year_c - 1 + stepMonth / 12
            stepMonth = 12 + (stepMonth % 12)
        }

        currentYear = (stepYear).toString() // 得到当前的年份
        currentMonth = (stepMonth).toString() // 得到本月 （jumpMonth为滑动的次数，每滑动一次就增加一月或减一月）
        currentDay = (day_c).toString() // 得到当前日期是哪天
        // 得到跳转到的月份中有几天
        getCalendar(Integer.parseInt(currentYear.toString()),
                Integer.parseInt(currentMonth.toString()), 0)
    }

    /**
     * Same month arithmetic as initData, but the new page goes into the list held since initData.
     * isNextMont -1 prepends the earlier month and 1 appends the later one; any other value
     * appends all 42 cells.
     */
    fun addData(dataList:ArrayList<CalendarDataOfDay>, jumpMonth: Int, jumpYear: Int, year_c: Int, month_c: Int, day_c: Int, isNextMont: Int) {
        var stepYear: Int
        var stepMonth = month_c + jumpMonth
        if (stepMonth > 0) {
            var m = stepMonth % 12
            if (m == 0) {
                m = 12
                stepYear = year_c + (stepMonth / 12) - 1
            } else {
                stepYear = year_c + (stepMonth / 12)
            }
            stepMonth = m
        } else {
            stepYear = year_c - 1 + stepMonth / 12
            stepMonth = 12 + (stepMonth % 12)
        }

        currentYear = (stepYear).toString() // 得到当前的年份
        currentMonth = (stepMonth).toString() // 得到本月 （jumpMonth为滑动的次数，每滑动一次就增加一月或减一月）
        currentDay = (day_c).toString() // 得到当前日期是哪天
        getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth), isNextMont)

    }

    /**
     * 将一个月中的每一天的值添加入数组dayNumber中
     */
    fun getCalendar(year: Int, month: Int, isNextMont: Int) {
        // Reads the month's length, its first weekday and the previous month's length from
        // SpecialCalendar, then builds the page in getweek; the previous month's length reuses
        // this year's leap flag.
        isLeapyear = sc.isLeapYear(year) // 是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month) // 某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month) // 某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1) // 上一个月的总天数
        Log.d("DAY", (isLeapyear.toString()) + " ======  " + (daysOfMonth) + "  ============  " + (dayOfWeek) + "  =========   " + (lastDaysOfMonth))
        getweek(year, month, isNextMont)

    }


    /**
     * Index of today in the flat list last passed to setDataToList; when that list holds no today
     * it keeps its earlier value, 0 at first.
     */
    val todayPos: Int
        get() = posOfToday


    /**
     * Row index of today among the seven-day rows built by setDataToList.
     */
    val todayListPos: Int
        get() = posListOfToday

    /**
     * 将一个月中的每一天的值添加入数组dayNumber中
     */
    private fun getweek(year: Int, month: Int, isNextMont: Int) {
        // Builds six rows of seven cells: leading cells from the end of the previous month, then
        // this month's days, then the next month counting from 1. Example: first weekday index 3
        // and a 30-day previous month give temp 28, so cells 0 to 2 show 28, 29 and 30 and cell 3
        // is day 1.
        val dataSet = ArrayList<CalendarDataOfDay>()
        var j = 1
        val weeks = arrayOfNulls<String>(42)
        var i = 0
        while (i < weeks.size) {
            val data = CalendarDataOfDay()
            if (i < dayOfWeek) { // 前一个月
                val temp = lastDaysOfMonth - dayOfWeek + 1
                val lunarDate = lc.getLunarDate(year, month - 1, temp + i, false)
                // showDay is the day number, a dot, then the lunar text for that day.
                weeks[i] = ((temp + i).toString())+"."+lunarDate
                data.showDay = weeks[i]!!
                // In each branch these getters are read only after getLunarDate has been called
                // for this cell's date.
                data.dayOfYear = lc.getShowYear()
                data.dayOfMonth = lc.getMonth()
                data.time = lc.getTime()
                // Date string in year-month-day form without zero padding, which getDayofWeek
                // turns into the cell's weekday.
                val dateStr = year.toString() + "-" + ((month - 1).toString()) + "-" + (temp + i).toString()
                data.dayOfWeek = sc.getDayofWeek(dateStr).toInt()

            } else if (i < daysOfMonth + dayOfWeek) {// 本月

                val day = ((i - dayOfWeek + 1).toString()) // 得到的日期
                val lunarDate = lc.getLunarDate(year, month, i - dayOfWeek + 1, false)
                weeks[i]= (i - dayOfWeek + 1).toString()+"."+lunarDate
                data.showDay = weeks[i]!!
                data.dayOfYear = lc.getShowYear()
                data.dayOfMonth = lc.getMonth()
                data.time = lc.getTime()
                val dateStr = year.toString() + "-" + month.toString() + "-" + (i - dayOfWeek + 1).toString()
                data.dayOfWeek = sc.getDayofWeek(dateStr).toInt()

            } else { // 下一个月
                // j numbers the next-month cells from 1 upward, so after the loop j - 1 is how
                // many there were.
                weeks[i] = (j).toString()+"."+lc.getLunarDate(year, month + 1, j, false)
                data.showDay = weeks[i]!!
                data.dayOfYear = lc.getShowYear()
                data.dayOfMonth = lc.getMonth()
                data.time = lc.getTime()
                val dateStr = year.toString() + "-" + (month + 1).toString() + "-" + (j).toString()
                data.dayOfWeek = sc.getDayofWeek(dateStr).toInt()

                j++
            }

            dataSet.add(data)
            i++
        }

        // When the list already has days, recordNum becomes the index of the first new cell later
        // than the list's last day; if no cell is later it keeps its previous value.
        if (dayNumberList.isNotEmpty()) {
            for (index in 0 until dataSet.size) {
                if (dayNumberList[dayNumberList.size - 1].time < dataSet[index].time) {
                    recordNum = index
                    break
                }
            }
        }

        // Trims whole rows at the edge that joins the existing list. For -1 the last row is
        // dropped, or the last two when j > 8 (at least eight next-month cells); e.g. j 10 gives
        // end 28, keeping four rows. For 1 the first row is dropped, or the first two when
        // recordNum is above 8. Any other value keeps all 42 cells.
        var begin = 0
        var end = 42
        if (isNextMont == -1) {
            begin = 0
            end = 42 - if (j > 8) 14 else 7
        } else if (isNextMont == 1) {
            begin = if (recordNum <= 8) 7 else 14
            end = 42
        }


        val dataNew = ArrayList<CalendarDataOfDay>()
        for (k in begin until end) {
            dataNew.add(dataSet[k])
        }

        // Earlier months are inserted at index 0, later ones appended at the end.
        if (isNextMont == -1)
            dayNumberList.addAll(0, dataNew)
        else
            dayNumberList.addAll(dataNew)


        // Carried into the next getweek, where it is only replaced if the list is non-empty at
        // that call.
        recordNum = j
    }



    /**
     * Written by setDataToList and read through todayListPos and todayPos.
     */
    private var posListOfToday = 0
    private var posOfToday = 0

    /**
     * Splits a flat day list into rows of seven, in order; a final group of fewer than seven days
     * is not added. Example: 42 days give six rows, and today at index 10 gives todayPos 10 and
     * todayListPos 1, because one full row had already been added when it was reached.
     */
    fun setDataToList(dataList: ArrayList<CalendarDataOfDay>): ArrayList<CalendarData> {
        val calendarDataList = ArrayList<CalendarData>()
        var calendarData = CalendarData()
        // Refreshes todayYear, todayMonth and todayDay from the clock; the row building below does
        // not read them.
        getTodayData()
        var maxWeek = 1
        val size = dataList.size
        for (i in 0 until size) {
            if (CalendarDateUtil.isToday(dataList[i].time)) {
                posOfToday = i
                posListOfToday = calendarDataList.size
            }
            calendarData.calendarData.add(dataList[i])
            if (maxWeek == 7) {
                calendarDataList.add(calendarData)
                calendarData = CalendarData()
                calendarData.calendarData.clear()
                maxWeek = 1
            } else {
                maxWeek++
            }
        }

        return calendarDataList
    }


    /**
     * Held while one row is marked in setSchedulesToCalendar, so concurrent passes on this
     * instance mark rows one at a time.
     */
    private val mLock = Any()

    private val mLocki = Any()

    private val mLockLoop = Any()

    /**
     * Cleared at the start of each schedule pass.
     */
    var beyondDateList = ArrayList<CalendarDataOfDay>()
    /**
     * Marks schedules onto the given rows in a background AsyncTask, changing the rows' day
     * objects in place, then hands the same list to listener on the main thread. Every day is
     * reset first, so the result reflects only schedulesList. The listener is not called when
     * calendarData is empty.
     */
    fun setSchedulesToCalendar(calendarData: ArrayList<CalendarData>, schedulesList: ArrayList<SchedulesListData>, listener: SchedulesToCalendarListener) {
        object : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg params: Void?): Boolean {
                beyondDateList.clear()
                var calendarDayPos: Int
                // Shared across all schedules and rows. It is reassigned at the first marked day
                // of each row and becomes beginTime for the later marked days of that row.
                var initScheduleTime = 0L

                // 初始化日历
                for (i in 0 until calendarData.size) {
                    for (j in 0 until calendarData[i].calendarData.size) {
                        calendarData[i].calendarData[j].hasSchedules = false
                        calendarData[i].calendarData[j].schedules.clear()
                    }
                }

                for (i in 0 until schedulesList.size) {
                    val scheduleTemp = schedulesList[i]

                        // Disabled schedules and those with status rejected are left off the grid.
                        if (scheduleTemp.disabled || scheduleTemp.status == "rejected")
                            continue

                    // 设置结束时间
                    var initTime = scheduleTemp.beginDate
                    // tempDateDialy is the last day the schedule may appear. An end at or past
                    // getTenYearLater is capped at ten years after beginDate, and any excludes
                    // replace the limit with getExcludeEndDate computed from endDate.
                    var tempDateDialy = if (scheduleTemp.endDate >= CalendarDateUtil.getTenYearLater()) {
                        CalendarDateUtil.getFewYearLater(scheduleTemp.beginDate.toString(),10)
                    } else {
                        scheduleTemp.endDate
                    }
                    //排除有多天赋值endDate
                    if(scheduleTemp.excludes.isNotEmpty()){
                        tempDateDialy =  CalendarDateUtil.getExcludeEndDate(scheduleTemp.endDate, scheduleTemp)
                    }

                    // 得到日程的结束时间时分秒
                    val clipEndTime =  if(scheduleTemp.spanDays > 0L)
                        // For a multi-day event clipEndTime is the day spanDays after the start;
                        // otherwise it equals beginDate, so a one-day event ends where it begins.
                        CalendarDateUtil.getEndTime(initTime.toString(), scheduleTemp.spanDays.toLong())
                    else scheduleTemp.beginDate.toInt()

                    // 向前推算重复日程的标记，对同一日程的所有周共用
                    var isLoginCycle = true

                    // Walks the rows in order and stops once the cursor initTime passes the limit;
                    // repeat handling advances initTime, so later rows continue from the next
                    // occurrence. The inner i shadows the schedule index.
                    for (i in 0 until calendarData.size) {
                        if (initTime > tempDateDialy)
                            break

                        synchronized(mLock) {
                            var isEndSet = false

                            // 日程若是否属于此日历结构中
                            var tempData = calendarData[i]
                            // Non-repeating: the start is outside this row when it is before cell
                            // 0 or after cell 6, and the row is then marked only when a span that
                            // began earlier reaches into it.
                            if (scheduleTemp.repeatType == "none") {    // 不重复
                                if (initTime < tempData.calendarData[0].time ||
                                        initTime > tempData.calendarData[6].time) {

                                    var clipInitTime = clipEndTime.toLong()
                                    // Marks every non-excluded day of the row up to clipInitTime;
                                    // e.g. a span from an earlier row that ends on cell 2 marks
                                    // cells 0 to 2.
                                    var isOutDate = initTime + 1 <= tempData.calendarData[0].time
                                    if(isOutDate && clipInitTime >= tempData.calendarData[0].time){
                                        for (k in tempData.calendarData.indices) {
                                            val dailyData = tempData.calendarData[k]
                                            if (dailyData.time > clipInitTime || !checkExcludes(scheduleTemp, dailyData.time))
                                                continue

                                            if (!isEndSet) {
                                                initScheduleTime = dailyData.time
                                                isEndSet = true
                                            }
                                            dailyData.hasSchedules = true
                                            val calendarSchedules = CalendarDataOfDaySchedules()
                                            with(calendarSchedules) {
                                                scheduleId = scheduleTemp.id
                                                beginTime = initScheduleTime
                                            }
                                            dailyData.schedules.add(calendarSchedules)
                                        }
                                    }
                                } else {

                                    // Start falls in this row: marks non-excluded days from
                                    // initTime through clipEndTime, so a start on cell 4 with
                                    // clipEndTime at cell 6 marks cells 4, 5 and 6. Days in later
                                    // rows go through the branch above.
                                    for (k in tempData.calendarData.indices) {
                                        // 得到日程在日历中的偏移
                                        val dailyTime = tempData.calendarData[k].time
                                        if (!checkExcludes(scheduleTemp, dailyTime) ||
                                                (dailyTime != initTime && (initTime + 1 > dailyTime || clipEndTime < dailyTime))) {
                                            continue
                                        }

                                        calendarDayPos = k
                                        if (!isEndSet) {
                                            initScheduleTime = tempData.calendarData[calendarDayPos].time
                                            isEndSet = true
                                        }
                                        tempData.calendarData[calendarDayPos].hasSchedules = true
                                        val calendarSchedules = CalendarDataOfDaySchedules()
                                        with(calendarSchedules) {
                                            scheduleId = scheduleTemp.id
                                            beginTime = initScheduleTime
                                        }
                                        tempData.calendarData[calendarDayPos].schedules.add(calendarSchedules)
                                    }
                                }
                            } else if (initTime >= tempData.calendarData[0].time &&
                                    initTime <= tempData.calendarData[6].time) {
                                // 循环之前 得到日程
                                initTime = setRepeatData(initTime,i, scheduleTemp, calendarData)

                            } else if (initTime <= tempData.calendarData[0].time &&
                                    tempDateDialy >= tempData.calendarData[0].time) {
                                // 得到日程结束时间

                                when (scheduleTemp.repeatType) {
                                    "daily" -> {   // 每天
                                        // The cursor jumps straight into this row without
                                        // stepping: daily schedules restart at cell 0 and workday
                                        // ones at cell 1.
                                        initTime = tempData.calendarData[0].time
                                        isLoginCycle = false
                                    }
                                    "workday" -> {   // 工作日
                                        initTime = tempData.calendarData[1].time
                                        isLoginCycle = false
                                    }
                                }

                                // Other repeat types step from the start with getEndTime until
                                // they reach this row. isLoginCycle stays false once cleared, so
                                // later rows use the cursor returned by setRepeatData instead of
                                // stepping again.
                                while (isLoginCycle) {
                                    if (initTime >= tempData.calendarData[0].time) {
                                        isLoginCycle = false
                                        break
                                    }
                                    initTime = CalendarDateUtil.getEndTime(initTime.toString(), scheduleTemp.repeatType).toLong()
                                }

                                // setRepeatData marks this row's occurrences and returns the first
                                // occurrence past the row, which the next row picks up.
                                initTime = setRepeatData(initTime,i, scheduleTemp, calendarData)

                            }

                        }
                    }

                }

                return true
            }

            override fun onPostExecute(result: Boolean?) {
                if(calendarData.isNotEmpty()) {
                    listener.onResult(calendarData)
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Scans row i for cells equal to the cursor. Each match marks an occurrence and moves the
     * cursor on by one repeat step through getEndTime, so later matches in the same row are still
     * found in cell order. Scanning stops once the cursor passes endDate, and the cursor is
     * returned for the next row.
     */
    private fun setRepeatData(initTime: Long, i: Int, scheduleTemp: SchedulesListData, calendarData: ArrayList<CalendarData>): Long {
        var initTime1 = initTime
        for (k in 0 until calendarData[i].calendarData.size) {
            if (initTime1 > scheduleTemp.endDate) {
                break
            }

            val weekData = calendarData[i].calendarData[k]
            val tempTime = weekData.time
            if (initTime1 == tempTime) {
                val calendarDayPos = k


                // For any status other than all_accepted the cursor is overwritten with a fixed
                // constant before the step at the end of this match, so following occurrences are
                // computed from that constant instead of from this day.
                if (scheduleTemp.status != "all_accepted") {
                    initTime1 = 21001231L
                }

                // Excluded days, and days for which CalendarDateUtil.isWorkRepeat returns true,
                // are not marked, yet the cursor still advances.
                if (checkExcludes(scheduleTemp, tempTime) && !CalendarDateUtil.isWorkRepeat(scheduleTemp.repeatType, weekData)) {

                    // 根据日程的结束时间得到偏移的位置
                    if (scheduleTemp.spanDays > 0) {
                        //得到天数差来设置后续天数内的日程
                        val daysMinus = scheduleTemp.spanDays + 1
                        // Marks spanDays + 1 consecutive cells, moving to cell 0 of the next row
                        // after the last cell, and each one records the occurrence day as
                        // beginTime. Example: spanDays 2 starting at cell 6 of row i marks that
                        // cell and cells 0 and 1 of row i + 1. Cells past the last row are
                        // dropped.
                        var thisCalendarData = i
                        var thisCalendarPos = k
                        for (weekAfter in 0 until daysMinus) {
                            if (thisCalendarData < calendarData.size) {
                                calendarData[thisCalendarData].calendarData[thisCalendarPos].hasSchedules = true
                                val calendarSchedulesTemp = CalendarDataOfDaySchedules()
                                with(calendarSchedulesTemp) {
                                    scheduleId = scheduleTemp.id
                                    beginTime = tempTime

                                }
                                calendarData[thisCalendarData].calendarData[thisCalendarPos].schedules.add(calendarSchedulesTemp)


                                if (thisCalendarPos < calendarData[thisCalendarData].calendarData.size - 1) {
                                    thisCalendarPos++
                                } else if (thisCalendarPos == calendarData[thisCalendarData].calendarData.size - 1) {
                                    thisCalendarData++
                                    thisCalendarPos = 0
                                }
                            }
                        }

                    } else {
                        // Single-day occurrence: only the matched cell is marked.
                        calendarData[i].calendarData[calendarDayPos].hasSchedules = true
                        val calendarSchedules = CalendarDataOfDaySchedules()
                        with(calendarSchedules) {
                            scheduleId = scheduleTemp.id
                            beginTime = tempTime

                        }

                        calendarData[i].calendarData[calendarDayPos].schedules.add(calendarSchedules)
                    }

                }
                // Moves to the next occurrence after each match, so the cursor stays ahead of k.
                initTime1 = CalendarDateUtil.getEndTime(initTime1.toString(), scheduleTemp.repeatType).toLong()
                continue
            }
        }
        return initTime1
    }


    /**
     * Returns false when time lies inside any exclude range, both ends included, and true when
     * excludes is null or empty or no range contains it. Example: a range from 5 to 7 rejects 5, 6
     * and 7 and admits 8.
     */
    fun checkExcludes(schedulesData: SchedulesListData, time: Long): Boolean {

        if (schedulesData.excludes == null) {
            return true
        }
        var isContain = true
        for (n in schedulesData.excludes.indices) {
            if (schedulesData.excludes[n].beginTime <= time
                    && schedulesData.excludes[n].endTime >= time) {
                isContain = false
            }
        }

        return isContain
    }


    /**
     * Formats now as year-month-day without zero padding, in the default locale and time zone,
     * then splits on the dash into the three today fields.
     */
    private fun getTodayData() {
        val date = Date() //获取当前日期
        val sdf = SimpleDateFormat("yyyy-M-d")
        val todayTime = sdf.format(date)  //当前日期


        todayYear = Integer.valueOf(todayTime.split("-")[0])
        todayMonth = Integer.valueOf(todayTime.split("-")[1])
        todayDay = Integer.valueOf(todayTime.split("-")[2])
    }

    /**
     * Maps 1 to 7 onto the Sunday-through-Saturday strings from the application context; any other
     * number gives an empty string.
     */
    fun getDayOfWeek(num: Int): String {


        when (num) {
            1 -> return BaseApplicationLike.baseApplication.getString(R.string.calendar_show_sun)
            2 -> return BaseApplicationLike.baseApplication.getString(R.string.calendar_show_mon)
            3 -> return BaseApplicationLike.baseApplication.getString(R.string.calendar_show_tue)
            4 -> return BaseApplicationLike.baseApplication.getString(R.string.calendar_show_wed)
            5 -> return BaseApplicationLike.baseApplication.getString(R.string.calendar_show_thu)
            6 -> return BaseApplicationLike.baseApplication.getString(R.string.calendar_show_fri)
            7 -> return BaseApplicationLike.baseApplication.getString(R.string.calendar_show_sat)
            else -> return ""
        }
    }

    /**
     * Keeps only the SchedulesAttachmentsData entries, in their original order; other media types
     * are dropped.
     */
    fun getAttachments(medias: List<SchedulesMediaFollow>): ArrayList<SchedulesAttachmentsData> {

        val images = ArrayList<SchedulesAttachmentsData>()
        for (media in medias) {
            if (media is SchedulesAttachmentsData) {
                images.add(media)
            }
        }

        return images

    }

    /**
     * Paging and result state shared with the network listeners that receive this manager;
     * getSchedulesListData also reuses skip and limit.
     */
    var calendarList = ArrayList<CalendarDetailData>()
    var scheduleNetList = ArrayList<SchedulesListData>()
    var skip = 0
    var limit = 100

    /**
     * Starts a fresh calendar fetch: clears the collected list and rewinds skip before asking for
     * the first page.
     */
    fun getCalendarListData(listener: NewCalendarListener) {
        calendarList.clear()
        skip = 0
        getNetCalendarListData(listener)
    }

    /**
     * Requests one page at the current skip and limit. The reply goes to CalendarListNetListener
     * along with this manager and the possibly null listener.
     */
    fun getNetCalendarListData(listener: NewCalendarListener?) {
        val calendarRequest = CalendarRequest()
        calendarRequest.limit = limit
        calendarRequest.skip = skip
        CalendarService.getCalendarList(BaseApplicationLike.baseApplication, calendarRequest, CalendarListNetListener(this, listener))
    }

    /**
     * Posts a new default calendar titled with the login user's name followed by
     * DEFAULT_CALENDAR_TITLE. It has an empty description, no shares and isDefault set, and
     * CreateDefaultCalendarListener handles the reply.
     */
    fun createDefaultCalendar(context: Context, listener: NewCalendarListener?) {
        val shares = ArrayList<CalendarSharesData>()

        val data = NewCalendarDataRequest()
        data.summary = LoginUserInfo.getInstance().getLoginUserName(context) + DEFAULT_CALENDAR_TITLE
        data.description = ""
        data.color = "#1A98FF"
        data.shares = shares
        data.isDefault = true

        CalendarService.postNewCalendar(context, data, CreateDefaultCalendarListener(listener))
    }

    /**
     * Exact matches only: each listed value picks its own reminder string, and any other value
     * falls back to remind_false.
     */
    fun getRemindType(context: Context, type: Long): String {
        return when {
            type == 0L -> context.getString(R.string.remind_now_time)
            type == 300L -> context.getString(R.string.remind_five_min)
            type == 900L -> context.getString(R.string.remind_fifteen_min)
            type == 3600L -> context.getString(R.string.remind_one_hour)
            type == 86400L ->  context.getString(R.string.remind_one_day)
            else -> context.getString(R.string.remind_false)
        }
    }


    /**
     * Same value table as getRemindType, but picks the notification wording.
     */
    fun getRemindTypeNotify(context: Context, type: Long): String {
        return when {
            type == 0L -> context.getString(R.string.remind_now_time_notify)
            type == 300L -> context.getString(R.string.remind_five_min_notify)
            type == 900L -> context.getString(R.string.remind_fifteen_min_notify)
            type == 3600L -> context.getString(R.string.remind_one_hour_notify)
            type == 86400L ->  context.getString(R.string.remind_one_day_notify)
            else -> context.getString(R.string.remind_false)
        }
    }

    /**
     * Separate table for the full_remind strings; 0 and 86400 also appear in getRemindType, and
     * unknown values still give remind_false.
     */
    fun getFullTimeRemindType(context: Context, type: Long): String {
        return when {
            type == 0L -> context.getString(R.string.full_remind_now_time)
            type == 86400L -> context.getString(R.string.full_remind_one_day)
            type == 172800L -> context.getString(R.string.full_remind_two_day)
            type == 604800L -> context.getString(R.string.full_remind_one_week)
            else -> context.getString(R.string.remind_false)
        }
    }

    /**
     * Notification wording for the same table as getFullTimeRemindType.
     */
    fun getFullTimeRemindTypeNotify(context: Context, type: Long): String {
        return when {
            type == 0L -> context.getString(R.string.full_remind_now_time_notify)
            type == 86400L -> context.getString(R.string.full_remind_one_day_notify)
            type == 172800L -> context.getString(R.string.full_remind_two_day_notify)
            type == 604800L -> context.getString(R.string.full_remind_one_week_notify)
            else -> context.getString(R.string.remind_false)
        }
    }


    /**
     * Database jobs run as AsyncTasks: in this class removals and updates go to
     * DbThreadPoolExecutor, while inserts and queries go to AsyncTaskThreadPool.
     */
    fun syncInsertCalendar(refreshTime: Long, dataList: ArrayList<CalendarDetailData>, sqlListener: CalendarSqlListener<ArrayList<CalendarDetailData>>?) {
        SyncInsertCalendarTask(refreshTime,dataList, sqlListener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    fun syncRemoveCalendar(data: CalendarDetailData) {
        RemoveCalendarTask(data).executeOnExecutor(DbThreadPoolExecutor.getInstance())
    }

    fun syncRemoveCalendarShare(calendarId: String, userId: String) {
        RemoveCalendarShareTask(calendarId, userId).executeOnExecutor(DbThreadPoolExecutor.getInstance())
    }

    fun syncUpdateCalendarShare(calendarId: String, oldShareDatas: ArrayList<CalendarSharesData>, sqlListener: CalendarSqlListener<Boolean>) {
        UpdateCalendarShareTask(oldShareDatas, calendarId, sqlListener).executeOnExecutor(DbThreadPoolExecutor.getInstance())
    }

    fun syncQueryCalendar(sqlListener: CalendarSqlListener<ArrayList<CalendarDetailData>>) {
        QueryCalendarTask(sqlListener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    fun syncQueryCalendarById(calendarId: String, sqlListener: CalendarSqlListener<ArrayList<CalendarDetailData>>) {
        QueryCalendarByIdTask(calendarId, sqlListener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Refreshes the calendar list from the network on the shared instance first, then queries the
     * showable calendars from the database whether that refresh succeeded or failed.
     */
    fun queryCanShowCalendar(sqlListener: CalendarSqlListener<ArrayList<CalendarDetailData>>) {
        getInstance().getCalendarListData(object : NewCalendarListener{
            override fun onSuccess(isCreate: Boolean) {
                syncQueryCanShowCalendar(sqlListener)
            }

            override fun onFail() {
                syncQueryCanShowCalendar(sqlListener)
            }

        })

    }

    private fun syncQueryCanShowCalendar(sqlListener: CalendarSqlListener<ArrayList<CalendarDetailData>>) {
        QueryCanShowCalendarTask(sqlListener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * When the stored check-default-calendar flag is set, the red-dot check waits for a calendar
     * list refresh and is skipped if the refresh fails; otherwise it runs at once.
     */
    fun beforeCheckRedDot(context: Context, view: UnreadTextBehindIconView){
        if (LoginUserInfo.getInstance().getCheckDefaultCalendar(context)) {
            getInstance().getCalendarListData(object : NewCalendarListener{
                override fun onSuccess(isCreate: Boolean) {
                    checkRedDot(context, view)
                }

                override fun onFail() {

                }

            })
            return

        }

        checkRedDot(context,view)
    }

    /**
     * Ids of the showable calendars from the latest successful checkRedDot; on error the previous
     * ids are kept and reused.
     */
    var canShowCalendarIds = ArrayList<String>()
    /**
     * Chain: queryCanShowCalendar, then collect the calendar ids, then getScheduleTips.
     */
    fun checkRedDot(context: Context, view: UnreadTextBehindIconView) {

        getInstance().queryCanShowCalendar(object : CalendarSqlListener<java.util.ArrayList<CalendarDetailData>> {
            override fun onResult(result: ArrayList<CalendarDetailData>) {

                canShowCalendarIds.clear()

                result.forEach {
                    canShowCalendarIds.add(it.calendarId)
                }

                getScheduleTips(context, view, canShowCalendarIds)
            }

            override fun onError(msg: String) {
                getScheduleTips(context, view, canShowCalendarIds)
            }
        })
    }

    /**
     * Asks the server for schedule tips over the given calendar ids; ScheduleTipsNetListener
     * receives the context and the view to update.
     */
    private fun getScheduleTips(context: Context, view: UnreadTextBehindIconView, canShowCalendarIds: ArrayList<String>) {
        //手机上次刷新的时间
        val lastRefreshTime = TimeUtil.getStringForMillis(LoginUserInfo.getInstance().getCalendarRedDotTime(context), "yyyyMMdd").toLong()
        val todayTime = TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyyMMdd").toLong()

        CalendarService.checkScheduleTips(context, canShowCalendarIds, ScheduleTipsNetListener(context, view))

    }


    /**
     * Fetches schedules for the showable calendars, sending the ids both as a list and as one
     * comma-joined calendarId, with the shared skip and limit.
     */
    fun getSchedulesListData(context: Context, view: UnreadTextBehindIconView) {
        val params = SchedulesRequest()
        params.skip = skip
        params.limit = limit
        params.calendarId = getInStringParams(canShowCalendarIds)

        CalendarService.getSchedulesList(context, canShowCalendarIds, params, SchedulesListNetListener(this, context, view))

    }

    /**
     * Joins with commas and no trailing comma: a, b, c gives "a,b,c" and a single id gives just
     * that id.
     */
    fun getInStringParams(paramList: List<String>): String {
        val stringbuilder = StringBuilder()
        //取到参数ID列表中的值并拼接成字符串
        for (i in paramList.indices) {
            if (i == (paramList.size - 1)) {
                stringbuilder.append(paramList[i])
            } else {
                stringbuilder.append(paramList[i])
                stringbuilder.append(",")
            }
        }
        return stringbuilder.toString()
    }

    /**
     * Overload that runs CanShowCalendarTask with this manager, the view and canLoadNet; it is
     * distinct from the private listener-based syncQueryCanShowCalendar.
     */
    fun syncQueryCanShowCalendar(context: Context, view: UnreadTextBehindIconView, canLoadNet: Boolean) {
        CanShowCalendarTask(this, view, context, canLoadNet).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }



    /**
     * The default begin time is the next hour from getNextHourTimeBySchedule. With no schedule
     * list it is returned at once on the calling thread; otherwise QueryBeginTimeTask works on a
     * copy, so later changes to showSchedulesList don't reach it.
     */
    fun syncQueryBeginTime(intentTime: Long, showSchedulesList: ArrayList<SchedulesListData>?, listener: CalendarSqlListener<Long>) {
        var initTime = CalendarDateUtil.getNextHourTimeBySchedule(intentTime, 1)

        if(showSchedulesList == null){
            listener.onResult(initTime)
            return
        }


        QueryBeginTimeTask(ArrayList<SchedulesListData?>(showSchedulesList), initTime, listener).executeOnExecutor(AsyncTaskThreadPool.getInstance())

    }


    fun syncQueryMyCalendarList(justMyself: Boolean, sqlListener: CalendarSqlListener<ArrayList<CalendarDetailData>>) {
        QueryMyCalendarListTask(justMyself, sqlListener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    fun syncUpdateCalendar(detailData: CalendarDetailData) {
        UpdateCalendarTask(detailData).executeOnExecutor(DbThreadPoolExecutor.getInstance())
    }


    /**
     * Three overloads: a batch insert filtered by calendar ids, a single insert with no callback,
     * and a single insert followed by a query reported to sqlListener.
     */
    fun syncInsertSchedules(queryAll: Boolean, calendarsId: ArrayList<String>, dataList: ArrayList<SchedulesListData>, sqlListener: CalendarSqlListener<ArrayList<SchedulesListData>>?) {
        SyncInsertSchedulesTask(dataList, queryAll, calendarsId, sqlListener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    fun syncInsertSchedules(data: SchedulesListData) {
        InsertScheduleTask(data).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    fun syncInsertSchedules(data: SchedulesListData, sqlListener: CalendarSqlListener<ArrayList<SchedulesListData>>?) {
        InsertScheduleAndQueryTask(data, sqlListener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Runs UpdateAttendeeStatusTask with the schedule id and status on DbThreadPoolExecutor.
     */
    fun syncInsertSchedulesAttendeesData(scheduleId: String, status: String) {
        UpdateAttendeeStatusTask(scheduleId, status).executeOnExecutor(DbThreadPoolExecutor.getInstance())
    }

    fun syncQuerySchedules(calendarsId: ArrayList<String>, sqlListener: CalendarSqlListener<ArrayList<SchedulesListData>>) {
        QuerySchedulesTask(calendarsId, sqlListener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    fun syncQuerySchedulesById(scheduleId: String, sqlListener: CalendarSqlListener<ArrayList<SchedulesListData>>) {
        QuerySchedulesByIdTask(scheduleId, sqlListener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }


    fun syncQuerySchedulesAttendeesById(scheduleId: String, sqlListener: CalendarSqlListener<java.util.ArrayList<SchedulesAttendeesData>>) {
        QuerySchedulesAttendeesByIdTask(scheduleId, sqlListener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    fun syncQuerySchedulesListByToday(sqlListener: CalendarSqlListener<ArrayList<SchedulesListData>>) {
        QuerySchedulesListByTodayTask(sqlListener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }


    fun syncRemoveSchedules(id: String) {
        RemoveSchedulesTask(id).executeOnExecutor(DbThreadPoolExecutor.getInstance())
    }

    /**
     * Time of the last click that isFastClick let through.
     */
    private var mLastClickTime = 0.toLong()

    /**
     * Returns true for a click within 800 ms of the last accepted one; otherwise stores now and
     * returns false. Example: after an accepted click at 1000, a click at 1500 gives true and
     * keeps 1000, and a click at 1900 gives false and becomes the new reference. An interval under
     * 1, such as the same millisecond or a clock moved back, also counts as not fast.
     */
    fun isFastClick(): Boolean {
        var flag = true
        val currentClickTime = System.currentTimeMillis()
        val interval = currentClickTime - mLastClickTime
        if (interval < 1 || interval >= 800) {
            flag = false
            mLastClickTime = currentClickTime
        }
        return flag
    }

    /**
     * In-process broadcast with action SCHEDULES_CHECK_TIPS; only receivers registered with
     * LocalBroadcastManager receive it.
     */
    fun sendRedDotCheckBroadcast() {
        val intent = Intent(SCHEDULES_CHECK_TIPS)
        LocalBroadcastManager.getInstance(AtworkApplicationLike.baseApplication).sendBroadcast(intent)
    }



    companion object {

        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * outside the lock.
         */
        @Volatile
        private var sInstance: CalendarDataManager? = null

        private val sLock = Any()

        const val SCHEDULES_CHECK_TIPS = "SCHEDULES_CHECK_TIPS"  //小红点检查

        /**
         * Suffix appended to the user name by createDefaultCalendar.
         */
        const val DEFAULT_CALENDAR_TITLE = "的日历"

        const val SCHEDULES_DATA = "SCHEDULES_DATA"
        const val SCHEDULES_LIST_DATA = "SCHEDULES_LIST_DATA"
        const val SCHEDULES_DATA_TYPE = "SCHEDULES_DATA_TYPE"
        const val SCHEDULES_TYPE_NOTIFY = "SCHEDULES_TYPE_NOTIFY"
        const val SCHEDULES_FROM_SHARE = "SCHEDULES_FROM_SHARE"
        const val SCHEDULES_TYPE_SHARE = "SCHEDULES_TYPE_SHARE"

        const val CALENDAR_DATA = "CALENDAR_DATA"

        const val SCHEDULES_DAY_DATA = "SCHEDULES_DAY_DATA"
        const val SCHEDULES_UPDATE = "SCHEDULES_UPDATE"

        /**
         * Double-checked locking: the unsynchronized check skips the lock once the instance
         * exists, and the second check under sLock stops two threads from both constructing one.
         * The constructor stays public, so other instances can exist, but several methods here
         * call getInstance() and so act on the shared one.
         */
        fun getInstance(): CalendarDataManager {
            if (sInstance == null) {
                synchronized(sLock) {
                    if (sInstance == null) {
                        sInstance = CalendarDataManager()
                    }
                }
            }
            return sInstance!!
        }
    }


}
