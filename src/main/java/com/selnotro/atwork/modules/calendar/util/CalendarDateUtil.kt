/*
 * Turns calendar schedule data into display text and does the date arithmetic behind it, using
 * static helpers on a companion object. Dates travel as yyyyMMdd numbers and times of day as HHmm
 * numbers that may lack leading zeros. Helpers pad the time to four digits, join it to the date
 * and turn the result into epoch milliseconds through TimeViewUtil.getScheduleTime or
 * changeTypeChoiceDayTime. getEndTime(String, String) steps repeating schedules forward one period
 * at a time, and getRepeatScheduleBeginDate and excludeConflictsData rely on it to skip excluded
 * ranges or reach a target date. The detail-text builders use isLatelyDay, checkBeyondYear1 and
 * getFullTimeStr to choose between relative-day labels, short dates and year-qualified dates,
 * while the list helpers report each item's end-of-day time through a listener.
 */
package com.selnotro.atwork.modules.calendar.util

import android.content.Context
import android.text.TextUtils
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsData
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDay
import com.selnotro.atwork.modules.calendar.service.CalendarSendToolListener
import com.selnotro.atwork.utils.TimeViewUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date

/**
 * Holds no instance state. Every helper lives in the companion object and reads shared state only
 * from the constants below, BaseApplicationLike.baseApplication and the system clock.
 */
class CalendarDateUtil {

    companion object {
        const val CHOICE_DAY_TIME = "CHOICE_DAY_TIME"
        //服务号信息
        const val SERVICE_TYPE_OWNER_ID = "schedule_id"
        const val SERVICE_TYPE_ID = "id"
        const val SERVICE_TYPE_ID_DATA = "SERVICE_TYPE_ID_DATA"
        //不重复的日历项
        const val REPEAT_NONE = "none"
        //每日日历重复的日历项
        const val REPEAT_DAILY = "daily"
        //每周日历重复的日历项
        const val REPEAT_WEEKLY = "weekly"
        //每月日历重复的日历项
        const val REPEAT_MONTHLY = "monthly"
        //每年日历重复的日历项
        const val REPEAT_YEARLY = "yearly"
        //仅限工作日日历重复的日历项
        const val REPEAT_WORK_DAY = "workday"

        //日历的相关提醒用的数据s
        const val REMIND_NOW = 0L
        /**
         * Reminder offsets are in seconds: 300 is five minutes, 900 is fifteen minutes, 3600 is
         * one hour and 86400 is one day.
         */
        const val REMIND_FIVE_MIN = 300L
        const val REMIND_FIFTEEN_MIN = 900L
        const val REMIND_ONE_HOUR = 3600L
        const val REMIND_DAY = 86400L
        /**
         * The all-day reminder offsets are also in seconds: 86400 is one day, 172800 is two days
         * and 604800 is seven days.
         */
        const val FULL_REMIND_NOW = 0L
        const val FULL_REMIND_ONE_DAY = 86400L
        const val FULL_REMIND_TWO_DAY = 172800L
        const val FULL_REMIND_WEEK_DAY = 604800L

        /**
         * Milliseconds in one day (24 × 3600 × 1000). getFewDay, getEndTime and getFewDayDate use
         * it for fixed-length day steps, and getTimeStr uses it as the multi-day threshold.
         */
        private val day = 86400000L

        /**
         * These labels are read from the application's resources when the companion object is
         * first initialised, so they hold the strings of the locale active at that moment; because
         * they are var, callers can reassign them.
         */
        var REMIND_FALSE: String = BaseApplicationLike.baseApplication.getString(R.string.remind_false)
        var REMIND_NOW_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.remind_now_time)
        var REMIND_FIVE_MIN_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.remind_five_min)
        var REMIND_FIFTEEN_MIN_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.remind_fifteen_min)
        var REMIND_ONE_HOUR_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.remind_one_hour)
        var REMIND_DAY_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.remind_one_day)

        var FULL_REMIND_NOW_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.full_remind_now_time)
        var FULL_REMIND_ONE_DAY_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.full_remind_one_day)
        var FULL_REMIND_TWO_DAY_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.full_remind_two_day)
        var FULL_REMIND_WEEK_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.full_remind_one_week)

        var REPEAT_NONE_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.schedules_repeat_none)
        var REPEAT_DAILY_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.schedules_repeat_daily)
        var REPEAT_WEEKLY_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.schedules_repeat_week)
        var REPEAT_MONTHLY_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.schedules_repeat_month)
        var REPEAT_YEARLY_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.schedules_repeat_year)
        var REPEAT_WORK_DAY_NAME: String = BaseApplicationLike.baseApplication.getString(R.string.schedules_repeat_work)


        /**
         * 根据开始结束时间,获取日历详情时间的显示字段
         */
        fun getTimeStr(context: Context, mBeginTime : Long, mEndTime: Long) :String{

            // Each input Long is turned into its decimal string and passed to
            // TimeViewUtil.getScheduleTime; the code below compares and formats the milliseconds
            // it returns.
            val scheduleBeginTime = TimeViewUtil.getScheduleTime(mBeginTime.toString()) //开始时间时间戳
            val scheduleEndTime = TimeViewUtil.getScheduleTime(mEndTime.toString())

            var checkTime = scheduleEndTime - scheduleBeginTime

            // An item lasting at least 86400000 ms counts as multi-day. Its end is then shown in a
            // separate between segment instead of being appended to the begin segment.
            val isBeyond = checkTime >= CalendarDateUtil.day //跨天日历
            // Year-aware dates: checkBeyondYear1 uses getTimeFormat3 for times outside the current
            // year and getTimeFormat5 otherwise.
            val beginYear = checkBeyondYear1(scheduleBeginTime, isBeyondYear(scheduleBeginTime))
            val endYear = checkBeyondYear1(scheduleEndTime, isBeyondYear(scheduleEndTime))

            var beginTimeDate = ""
            // The 12-hour h:mm pattern would render midnight as 12:00, so a start at exactly 00:00
            // is written literally after the day label.
            if (TimeUtil.getStringForMillis(scheduleBeginTime, "HH:mm") == "00:00"){

                beginTimeDate = TimeViewUtil.getDayUserViewTime(scheduleBeginTime).toString() + "00:00"

            }else{
                beginTimeDate = TimeViewUtil.getDayUserViewTime(scheduleBeginTime).toString() + TimeUtil.getStringForMillis(scheduleBeginTime, "h:mm")
            }


            var endTimeDate = ""
            // When start and end share a day label, the end is shown as a bare time; for example,
            // a 9:00 to 17:30 item gives just "5:30" for the end. On different days the end's own
            // day label is put in front.
            if (TimeViewUtil.getDayUserViewTime(scheduleBeginTime) == TimeViewUtil.getDayUserViewTime(scheduleEndTime)){
                if (TimeUtil.getStringForMillis(scheduleEndTime, "HH:mm") == "00:00"){
                    endTimeDate = TimeViewUtil.getDayUserViewTime(scheduleEndTime).toString() + "00:00" //显示晚上/下午没问题 0点显示成12要注意
                }else{
                    endTimeDate = TimeUtil.getStringForMillis(scheduleEndTime, "h:mm") //显示晚上/下午没问题 0点显示成12要注意
                }
            }else{
                if (TimeUtil.getStringForMillis(scheduleEndTime, "HH:mm") == "00:00"){
                    endTimeDate = TimeViewUtil.getDayUserViewTime(scheduleEndTime).toString() + "00:00" //显示晚上/下午没问题 0点显示成12要注意
                }else{
                    endTimeDate = TimeViewUtil.getDayUserViewTime(scheduleEndTime).toString() + TimeUtil.getStringForMillis(scheduleEndTime, "h:mm") //显示晚上/下午没问题 0点显示成12要注意
                }
            }

            val textsBegin = StringBuilder()

            // Items from yesterday through tomorrow show the weekday plus a getTimeFormat5 date.
            // Any other day uses the year-aware beginYear string instead.
            if (CalendarDateUtil.isLatelyDay(scheduleBeginTime)){

                val text1 = context.getString(R.string.calednar_show_begin_time)
                val text2 = String.format(text1, TimeViewUtil.getWeekByTime(scheduleBeginTime), TimeUtil.getStringForMillis(scheduleBeginTime, TimeUtil.getTimeFormat5(BaseApplicationLike.baseApplication)), beginTimeDate)
                textsBegin.append(text2)

                // Single-day items get their end time appended to the same segment. Multi-day
                // items skip this and get the between segment built below.
                if (!isBeyond){

                    val text1 = context.getString(R.string.calednar_show_end_time)
                    val text2 = String.format(text1, endTimeDate)
                    textsBegin.append(text2)
                }

            }else{

                var dayUserViewTime = beginYear

                val text1 = context.getString(R.string.calednar_show_begin_time)
                val text2 = String.format(text1, dayUserViewTime, TimeViewUtil.getWeekByTime(scheduleBeginTime), beginTimeDate)
                textsBegin.append(text2)

                if (!isBeyond){
                    val text1 = context.getString(R.string.calednar_show_end_time)
                    val text2 = String.format(text1, endTimeDate)
                    textsBegin.append(text2)
                }
            }

            // Built only for multi-day items. Its date format again depends on whether the end
            // falls within yesterday to tomorrow.
            val endYearev = StringBuilder()
            if (isBeyond){

                if (isLatelyDay(scheduleEndTime)){
                    val text1 = context.getString(R.string.calednar_show_between_time)
                    val text2 = String.format(text1, TimeViewUtil.getWeekByTime(scheduleEndTime) + " " + TimeUtil.getStringForMillis(scheduleEndTime, TimeUtil.getTimeFormat5(BaseApplicationLike.baseApplication)), endTimeDate)
                    endYearev.append(text2)
                }else{

                    val text1 = context.getString(R.string.calednar_show_between_time)
                    val text2 = String.format(text1, endYear, TimeViewUtil.getWeekByTime(scheduleEndTime) + endTimeDate)
                    endYearev.append(text2)

                }
            }


            // The result is the begin segment followed by the between segment, which may be empty.
            return textsBegin.append(endYearev).toString()

        }



        /**
         * 获取循环日历的原始开始时间
         */
        fun getRepeatScheduleBeginDate(beginDate: Long, excludes : ArrayList<ExcludeBaseData> , repeatType: String) :Long{

            // Dates here are yyyyMMdd numbers, so numeric comparison matches calendar order.
            var beginTime = beginDate

            // Excludes are handled in list order, and each one is checked only while it is being
            // processed. If a later exclude pushes the date into an earlier exclude's range, that
            // range is not checked again.
            for (excl in excludes){
                var isExclude = true

                // Steps forward whole repeat periods until the date leaves this exclude's
                // inclusive range. Example: a weekly item from 20240101 with an exclude from
                // 20240101 to 20240110 steps to 20240108, then to 20240115, and stops there.
                while (isExclude){
                    isExclude = if (excl.beginTime <= beginTime && excl.endTime >= beginTime){
                        beginTime = CalendarDateUtil.getEndTime(beginTime.toString(), repeatType).toLong()
                        true
                    }else{
                        false
                    }
                }
            }

            return beginTime
        }


        /**
         * 根据开始结束时间,获取日历详情时间的显示字段
         */
        fun scheduleDetailTimeStr(context: Context, schedulesListData: SchedulesListData) :String{
            //非重复日历抓URL中的开始结束时间, 重复日历则抓取URL,自带的结束时间有可能为0, 暂时判断如果是0则取beginTime
            val beginDate = schedulesListData.beginDate
            // A urlBeginTime of zero or less falls back to beginDate.
            var urlBeginTime = if (schedulesListData.urlBeginTime > 0) schedulesListData.urlBeginTime else beginDate //开始日期
            // Non-repeating items use beginDate, and repeating items use the occurrence date
            // picked above.
            val realBeginTime = if (schedulesListData.repeatType == CalendarDateUtil.REPEAT_NONE) schedulesListData.beginDate else urlBeginTime

            // The chosen date is first moved past any excluded periods. The six-argument overload
            // then renders it together with the item's own begin and end times, span and all-day
            // flag.
            return scheduleDetailTimeStr(context, CalendarDateUtil.getRepeatScheduleBeginDate(realBeginTime, schedulesListData.excludes, schedulesListData.repeatType), schedulesListData.beginTime, schedulesListData.spanDays, schedulesListData.endTime, schedulesListData.fullTime)
        }



        //仅详情开始时间的显示
        fun scheduleDetailBeginTimeStr(context: Context, beginDate: Long, beginTime: Long, isFullTime: Boolean) :String{

            // Times arrive as HHmm numbers that may be shorter than four digits, so they are
            // left-padded: 930 becomes "0930" and 5 becomes "0005". A value that already has four
            // or more digits makes the count zero or negative, so the loop does not run.
            val mBeginTimeStr = StringBuilder(beginTime.toString())
            val beginTimeEndZeroCount = 4 - mBeginTimeStr.length
            for (i in 0 until beginTimeEndZeroCount) {
                mBeginTimeStr.insert(0, "0") //不足四位补足四位
            }

            // Joining the date digits with the four padded time digits gives a fixed-width string
            // such as "202403050930" for getScheduleTime.
            val scheduleBeginTime = TimeViewUtil.getScheduleTime(beginDate.toString() + mBeginTimeStr.toString()) //开始时间时间戳年限, 判断是否大于今年

            val beginYear = checkBeyondYear1(scheduleBeginTime, isBeyondYear(scheduleBeginTime))

            var beginTimeDate = TimeViewUtil.getDayUserViewTime(scheduleBeginTime) + TimeUtil.getStringForMillis(scheduleBeginTime, "h:mm")

            val textsBegin = StringBuilder()

            // Unlike the six-argument overload, this renders only the start. All-day items show
            // getFullTimeStr's relative-day or weekday text instead of a time.
            if (CalendarDateUtil.isLatelyDay(scheduleBeginTime)){

                if (!isFullTime){
                    val text1 = context.getString(R.string.calednar_show_just_begin_time)
                    val text2 = String.format(text1, TimeViewUtil.getWeekByTime(scheduleBeginTime), TimeUtil.getStringForMillis(scheduleBeginTime, TimeUtil.getTimeFormat5(BaseApplicationLike.baseApplication)), beginTimeDate)
                    textsBegin.append(text2)
                }else{

                    val beginTimeByWeek = TimeUtil.getStringForMillis(scheduleBeginTime, TimeUtil.getTimeFormat5(BaseApplicationLike.baseApplication))

                    textsBegin.append(CalendarDateUtil.getFullTimeStr(scheduleBeginTime,  beginTimeByWeek))
                }

            }else{

                var dayUserViewTime = beginYear
                if (!isFullTime){
                    val text1 = context.getString(R.string.calednar_show_just_begin_time)
                    val text2 = String.format(text1, dayUserViewTime, TimeViewUtil.getWeekByTime(scheduleBeginTime), beginTimeDate)
                    textsBegin.append(text2)
                }else{

                    val beginTimeByWeek = TimeUtil.getStringForMillis(scheduleBeginTime, TimeUtil.getTimeFormat5(BaseApplicationLike.baseApplication))

                    textsBegin.append(CalendarDateUtil.getFullTimeStr(scheduleBeginTime,  beginTimeByWeek))

                }

            }



            return textsBegin.toString()

        }

        /**
         * 根据开始结束时间,获取日历详情时间的显示字段
         */
        fun scheduleDetailTimeStr(context: Context, beginDate: Long, beginTime: Long, spanDays: Int, endTime: Long, isFullTime: Boolean) :String{


            // Uses the same four-digit padding as scheduleDetailBeginTimeStr, applied to both the
            // begin time and the end time.
            val mBeginTimeStr = StringBuilder(beginTime.toString())
            val beginTimeEndZeroCount = 4 - mBeginTimeStr.length
            for (i in 0 until beginTimeEndZeroCount) {
                mBeginTimeStr.insert(0, "0") //不足四位补足四位
            }

            val mEndTimeStr = StringBuilder(endTime.toString())
            val endTimeEndZeroCount = 4 - mEndTimeStr.length
            for (i in 0 until endTimeEndZeroCount) {
                mEndTimeStr.insert(0, "0") //不足四位补足四位
            }

            //跨天日历
            var spanDate = "" //跨天的第2个时间
            var mEndTimeCombine = ""
            // With spanDays > 0, the end time belongs to the date spanDays after beginDate, which
            // TimeViewUtil.getEndTime computes; otherwise it falls on beginDate itself. Setting
            // spanDate here is also what enables the between segment at the end.
            if (spanDays > 0){
                spanDate = TimeViewUtil.getEndTime(beginDate.toString(), spanDays)
                mEndTimeCombine = spanDate + mEndTimeStr.toString()
            }else{
                mEndTimeCombine = beginDate.toString() + mEndTimeStr.toString()
            }
            // Both timestamps are built the same way as in getTimeStr, so the start and end
            // labelling below follows the same rules.
            val scheduleBeginTime = TimeViewUtil.getScheduleTime(beginDate.toString() + mBeginTimeStr.toString()) //开始时间时间戳
            val scheduleEndTime = TimeViewUtil.getScheduleTime(mEndTimeCombine) //用结束时间的组合算出来的时间戳年限

            val beginYear = checkBeyondYear1(scheduleBeginTime, isBeyondYear(scheduleBeginTime))
            val endYear = checkBeyondYear1(scheduleEndTime, isBeyondYear(scheduleEndTime))

            var beginTimeDate = ""
            if (TimeUtil.getStringForMillis(scheduleBeginTime, "HH:mm") == "00:00"){

                beginTimeDate = TimeViewUtil.getDayUserViewTime(scheduleBeginTime).toString() + "00:00"

            }else{
                beginTimeDate = TimeViewUtil.getDayUserViewTime(scheduleBeginTime).toString() + TimeUtil.getStringForMillis(scheduleBeginTime, "h:mm")
            }


            var endTimeDate = ""
            if (TimeViewUtil.getDayUserViewTime(scheduleBeginTime) == TimeViewUtil.getDayUserViewTime(scheduleEndTime)){
                if (TimeUtil.getStringForMillis(scheduleEndTime, "HH:mm") == "00:00"){
                    endTimeDate = TimeViewUtil.getDayUserViewTime(scheduleEndTime).toString() + "00:00" //显示晚上/下午没问题 0点显示成12要注意
                }else{
                    endTimeDate = TimeUtil.getStringForMillis(scheduleEndTime, "h:mm") //显示晚上/下午没问题 0点显示成12要注意
                }
            }else{
                if (TimeUtil.getStringForMillis(scheduleEndTime, "HH:mm") == "00:00"){
                    endTimeDate = TimeViewUtil.getDayUserViewTime(scheduleEndTime).toString() + "00:00" //显示晚上/下午没问题 0点显示成12要注意
                }else{
                    endTimeDate = TimeViewUtil.getDayUserViewTime(scheduleEndTime).toString() + TimeUtil.getStringForMillis(scheduleEndTime, "h:mm") //显示晚上/下午没问题 0点显示成12要注意
                }
            }

            val textsBegin = StringBuilder()

            if (CalendarDateUtil.isLatelyDay(scheduleBeginTime)){

                // All-day items show only getFullTimeStr's relative-day or weekday text, with no
                // times.
                if (!isFullTime){
                    val text1 = context.getString(R.string.calednar_show_begin_time)
                    val text2 = String.format(text1, TimeViewUtil.getWeekByTime(scheduleBeginTime), TimeUtil.getStringForMillis(scheduleBeginTime, TimeUtil.getTimeFormat5(BaseApplicationLike.baseApplication)), beginTimeDate)
                    textsBegin.append(text2)

                    // Multi-day items (spanDays > 0) leave the end out here; it appears in the
                    // between segment instead.
                    if (spanDays <= 0){

                        val text1 = context.getString(R.string.calednar_show_end_time)
                        val text2 = String.format(text1, endTimeDate)
                        textsBegin.append(text2)
                    }

                }else{

                    val beginTimeByWeek = TimeUtil.getStringForMillis(scheduleBeginTime, TimeUtil.getTimeFormat5(BaseApplicationLike.baseApplication))

                    textsBegin.append(CalendarDateUtil.getFullTimeStr(scheduleBeginTime,  beginTimeByWeek))
                }

            }else{

                var dayUserViewTime = beginYear
                if (!isFullTime){
                    val text1 = context.getString(R.string.calednar_show_begin_time)
                    val text2 = String.format(text1, dayUserViewTime, TimeViewUtil.getWeekByTime(scheduleBeginTime), beginTimeDate)
                    textsBegin.append(text2)

                    if (spanDays <= 0){

                        val text1 = context.getString(R.string.calednar_show_end_time)
                        val text2 = String.format(text1, endTimeDate)
                        textsBegin.append(text2)
                    }

                }else{

                    val beginTimeByWeek = TimeUtil.getStringForMillis(scheduleBeginTime, TimeUtil.getTimeFormat5(BaseApplicationLike.baseApplication))

                    textsBegin.append(CalendarDateUtil.getFullTimeStr(scheduleBeginTime,  beginTimeByWeek))

                }

            }

            val endYearev = StringBuilder()
            // The between segment is built only when spanDate was set above, which happens only
            // for spanDays > 0.
            if (!TextUtils.isEmpty(spanDate)){

                if (isLatelyDay(scheduleEndTime)){

                    if (!isFullTime){

                        val text1 = context.getString(R.string.calednar_show_between_time)
                        val text2 = String.format(text1, TimeViewUtil.getWeekByTime(scheduleEndTime) + " " + TimeUtil.getStringForMillis(scheduleEndTime, TimeUtil.getTimeFormat5(BaseApplicationLike.baseApplication)), endTimeDate)
                        endYearev.append(text2)

                    }else{
                        // All-day multi-day items use the between_full_time template with the
                        // end's relative-day or weekday label.
                        val text1 = context.getString(R.string.calednar_show_between_full_time)
                        val text2 = String.format(text1, CalendarDateUtil.getFullTimeStr(scheduleEndTime, TimeUtil.getStringForMillis(scheduleEndTime, TimeUtil.getTimeFormat5(BaseApplicationLike.baseApplication))))
                        endYearev.append(text2)
                    }

                }else{

                    if (!isFullTime){


                        val text1 = context.getString(R.string.calednar_show_between_time)
                        // Outside yesterday to tomorrow, the end is shown with its year-aware
                        // date, followed by the weekday, the day label and endTimeDate.
                        val text2 = String.format(text1, endYear, TimeViewUtil.getWeekByTime(TimeViewUtil.getScheduleTime(mEndTimeCombine)) + TimeViewUtil.getDayUserViewTime(scheduleEndTime) + endTimeDate)
                        endYearev.append(text2)

                    }else{
                        val text1 = context.getString(R.string.calednar_show_between_full_time)
                        val text2 = String.format(text1, CalendarDateUtil.getFullTimeStr(scheduleEndTime, TimeUtil.getStringForMillis(scheduleEndTime, TimeUtil.getTimeFormat5(BaseApplicationLike.baseApplication))))
                        endYearev.append(text2)
                    }

                }


            }



            return textsBegin.append(endYearev).toString()

        }
        /**
         * 判断时间是否属于当天, 昨天, 明天
         */
        private fun isLatelyDay(timestamp : Long) :Boolean{

            // The three ranges join into one half-open window from getDayAfterSomeDayInMillis(-1)
            // up to, but not including, getDayAfterSomeDayInMillis(2). getFullTimeStr tests the
            // same three ranges one at a time to choose its label.
            return (timestamp >= TimeUtil.getDayAfterSomeDayInMillis(-1) && timestamp < TimeUtil.getDayAfterSomeDayInMillis(0))
                    || (timestamp >= TimeUtil.getDayAfterSomeDayInMillis(0) && timestamp < TimeUtil.getDayAfterSomeDayInMillis(1))
                    || (timestamp >= TimeUtil.getDayAfterSomeDayInMillis(1) && timestamp < TimeUtil.getDayAfterSomeDayInMillis(2))

        }



        /**
         * 根据时间准确选择时间时分的毫秒值
         */
        fun changeTypeChoiceDayTime(choiceDataOfDayTime : String) :Long{

            try {
                // Expects exactly yyyyMMddHHmm digits, such as "202403050930". A new
                // SimpleDateFormat is created per call, so no formatter instance is shared between
                // calls. By default it is lenient, so out-of-range fields roll over instead of
                // failing.
                val simpleFormat = SimpleDateFormat("yyyyMMddHHmm")

                val toParseDate = simpleFormat.parse(choiceDataOfDayTime)
                if (null != toParseDate) {
                    val l = toParseDate.time
                    // Times before the epoch are treated like parse failures.
                    if (l >= 0) {
                        return l
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // Zero is returned both for unparseable input and for negative times, so callers
            // cannot tell those apart from the epoch itself.
            return 0L

        }

        /**
         * 比较提醒时间是否正确
         */
        fun compareNotifyTime(beginDate : Long, beginTime : Long) :Boolean{
            val mBeginTimeStr = StringBuilder(beginTime.toString())
            val beginTimeEndZeroCount = 4 - mBeginTimeStr.length
            for (i in 0 until beginTimeEndZeroCount) {
                mBeginTimeStr.insert(0, "0") //不足四位补足四位
            }
            // The padded time is appended to the date to form the yyyyMMddHHmm string that
            // changeTypeChoiceDayTime expects.
            val changeTypeStartTime = CalendarDateUtil.changeTypeChoiceDayTime(beginDate.toString() + mBeginTimeStr)

            // Returns true when the start is now or later. An unparseable date yields 0 from
            // changeTypeChoiceDayTime, so the method returns false.
            return changeTypeStartTime >= System.currentTimeMillis()
        }


        /**
         * 获取之间相隔天数
         */
        fun getFewDay(beginTimeStr : String?, endTimeStr: String?) :Int{

            try {
                val simpleFormatBeforeDay = SimpleDateFormat("yyyyMMddHHmm")

                // Both strings use yyyyMMddHHmm. A ParseException on either one is caught and the
                // result is 0.
                val toParseBeginDate = simpleFormatBeforeDay.parse(beginTimeStr)
                val toParseEndDate = simpleFormatBeforeDay.parse(endTimeStr)
                if (null != toParseBeginDate && null != toParseEndDate) {
                    val beforeDayTimeLong = toParseBeginDate.time
                    val afterDayTimeLong = toParseEndDate.time

                    val between = afterDayTimeLong - beforeDayTimeLong
                    // Counts whole days only, truncating any remainder: 202401010800 to
                    // 202401030700 is 47 hours, which gives 1. An end at or before the start, or
                    // less than a day after it, gives 0.
                    if (between > 0 && (between / day).toInt() >= 1) {
                        return (between / day).toInt()
                    }

                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return 0

        }



        /**
         * 获取重复周期结束时间
         */
        fun getEndTime(beginTimeStr : String, status : String) :Int{

            try {
                val simpleFormatBeforeDay = SimpleDateFormat("yyyyMMdd")

                // Input is yyyyMMdd. The result is the next occurrence's date as a yyyyMMdd Int,
                // or -1 if the string cannot be parsed.
                val toParseBeginDate = simpleFormatBeforeDay.parse(beginTimeStr)
                if (null != toParseBeginDate) {

                    var afterDayTimeLong = -1L

                    // The status strings match the REPEAT_ constants. Daily, weekly and workday
                    // add fixed multiples of 86400000 ms, so "workday" steps one calendar day,
                    // like "daily". Monthly and yearly use Calendar, which clamps to the last
                    // valid day: 20240131 plus one month is 20240229. "none" and unlisted statuses
                    // leave afterDayTimeLong at -1 before formatting.
                    when (status) {
                        "none" -> {}
                        "daily" -> afterDayTimeLong = toParseBeginDate.time + day * 1
                        "weekly" -> afterDayTimeLong = toParseBeginDate.time + day * 7

                        "monthly" -> {
                            val calendar = Calendar.getInstance()
                            calendar.time = Date(toParseBeginDate.time)
                            calendar.add(Calendar.MONTH, 1)
                            afterDayTimeLong = calendar.timeInMillis
                        }
                        "yearly" -> {
                            val calendar = Calendar.getInstance()
                            calendar.time = Date(toParseBeginDate.time)
                            calendar.add(Calendar.YEAR, 1)
                            afterDayTimeLong = calendar.timeInMillis
                        }
                        "workday" -> afterDayTimeLong = toParseBeginDate.time + day * 1
                    }

                    val afterDayTime = TimeUtil.getStringForMillis(afterDayTimeLong, "yyyyMMdd")


                    // Formatting as yyyyMMdd keeps the result a plain date number, which can be
                    // passed straight back into this method for the next step.
                    return afterDayTime.toInt()

                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return -1
        }


        /**
         * 根据开始日期和相隔日期 , 获取结束日期
         */
        fun getEndTime(beginTimeStr : String, dayLong : Long) :Int{

            try {
                val simpleFormatBeforeDay = SimpleDateFormat("yyyyMMdd")

                val toParseBeginDate = simpleFormatBeforeDay.parse(beginTimeStr)
                if (null != toParseBeginDate) {
                    // Adds dayLong fixed-length days; for example, "20240228" with 2 gives
                    // 20240301. Returns -1 when the string cannot be parsed.
                    val afterDayTimeLong = toParseBeginDate.time
                    val afterDayTime = TimeUtil.getStringForMillis(afterDayTimeLong + dayLong * day, "yyyyMMdd")


                    return afterDayTime.toInt()

                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return -1

        }


        /**
         * 判断重复规则是否是工作日模式
         */
        fun isWorkRepeat(status : String, data : CalendarDataOfDay) :Boolean{

            // Returns true only when status is "workday" and data.dayOfWeek is 1 or 7. Every other
            // status, or any other weekday value, gives false.
            when(status){
                "workday" -> {

                    val week = data.dayOfWeek
                    if (week == 1 || week == 7){
                        return true
                    }
                }
            }
            return false
        }

        /**
         * 日期判断是否已经跨年
         */
        fun isBeyondYear(millis : Long):Boolean{
            // Returns true for times before getThisYearTimeInMillis or after
            // getNextYearTimeInMillis. A time exactly on either bound counts as not beyond.
            if (millis > TimeUtil.getNextYearTimeInMillis() || millis < TimeUtil.getThisYearTimeInMillis()){
                return true
            }
            return false
        }


        /**
         * 根据timestamp 和当前是否跨年判断, 截取指定格式的时间
         */
        fun checkBeyondYear1(millis : Long, isBeyondYear : Boolean):String{

            // Outside the current year getTimeFormat3 is used, and inside it getTimeFormat5. Both
            // patterns come from TimeUtil.
            if (isBeyondYear){
                return  TimeUtil.getStringForMillis(millis, TimeUtil.getTimeFormat3(BaseApplicationLike.baseApplication))
            }else{
                return  TimeUtil.getStringForMillis(millis, TimeUtil.getTimeFormat5(BaseApplicationLike.baseApplication))
            }
        }

        /**
         * 根据timestamp 和当前是否跨年判断, 截取指定格式的时间
         */
        fun checkBeyondYear2(millis : Long, isBeyondYear : Boolean):String{

            // Makes the same choice as checkBeyondYear1, but with getTimeFormat8 for other years
            // and getTimeFormat6 for the current one.
            if (isBeyondYear){
                return  TimeUtil.getStringForMillis(millis, TimeUtil.getTimeFormat8(BaseApplicationLike.baseApplication))
            }else{
                return  TimeUtil.getStringForMillis(millis, TimeUtil.getTimeFormat6(BaseApplicationLike.baseApplication))
            }
        }




        /**
         * 根据现在到从1970到现在的第多少天, 获取该天对应的时间
         */
        fun getFewDayDate(fewDay: Int): String{

            val simpleFormat = SimpleDateFormat("yyyyMMdd")

            val calendar = Calendar.getInstance()
            // fewDay counts days since the epoch. Int times the Long day constant is computed as a
            // Long, so it does not overflow. Example: 19723 is midnight UTC at the start of 2024,
            // but the default-zone formatter prints 20231231 in time zones west of UTC.
            calendar.timeInMillis = fewDay * CalendarDateUtil.day
            return simpleFormat.format(calendar.time)
        }

        fun timeLongToStr(time : Long):String{
            // Left-pads to at least four digits: 930 gives "0930", and 12345 stays "12345".
            val mTimeStr = StringBuilder(time.toString())

            val mTimeCount = 4 - mTimeStr.length
            for (k in 0 until mTimeCount) {
                mTimeStr.insert(0, "0") //不足四位补足四位
            }
            return mTimeStr.toString()
        }

        /**
         * Gives the same result as timeLongToStr, built by string concatenation instead.
         * schedulesListTime and schedulesExpireTime use this one.
         */
        fun timeReplenishStr(time: Long) :String{

            var timeStr = time.toString()

            val timeCount = 4 - timeStr.length
            for (i in 0 until timeCount) {
                timeStr = "0$timeStr" //不足四位补足四位
            }

            return timeStr
        }

        /**
         * 日历列表的时间显示
         */
        fun schedulesListTime(choiceData : Long, data : SchedulesListData, listener : CalendarSendToolListener<String>) :String{

            // The listener receives the HHmm at which the item's display on choiceData ends:
            // "2359" for all-day items and for days the item continues past, otherwise the padded
            // end time.
            var realBeginDate = data.beginDate
            var realEndDate = data.endDate
            var str = "-"

            if (data.fullTime){
                listener.onResult("2359")
                return BaseApplicationLike.baseApplication.getString(R.string.schedules_all_day)
            }

            // Repeating items take the occurrence date from urlBeginTime.
            if (data.repeatType != CalendarDateUtil.REPEAT_NONE){
                realBeginDate = data.urlBeginTime
            }
            // Multi-day items end spanDays after the occurrence date; for example, an occurrence
            // on 20240305 with spanDays 2 ends on 20240307.
            if (data.spanDays > 0){
                realEndDate = getEndTime(realBeginDate.toString(), data.spanDays.toLong()).toLong()
            }

            // On the start day, multi-day items show "start-23:59" and single-day items show
            // "start-end"; for example, beginTime 930 and endTime 1700 give "09:30-17:00".
            if (realBeginDate == choiceData){

                val beginTime = realBeginDate.toString() + CalendarDateUtil.timeReplenishStr(data.beginTime)
                val dataStart = TimeViewUtil.getScheduleTime(beginTime)
                val beginTimeStr = TimeUtil.getStringForMillis(dataStart, "HH:mm")

                if (data.spanDays > 0){
                    listener.onResult("2359")
                    str = beginTimeStr + "-23:59"
                }else {
                    val endTime = realEndDate.toString() + CalendarDateUtil.timeReplenishStr(data.endTime)
                    val dataEnd = TimeViewUtil.getScheduleTime(endTime)
                    val endTimeStr = TimeUtil.getStringForMillis(dataEnd, "HH:mm")

                    listener.onResult(CalendarDateUtil.timeReplenishStr(data.endTime))
                    str = beginTimeStr + "-" + endTimeStr
                }

            }else if (realBeginDate + 1 > choiceData || realEndDate <= choiceData){

                // This branch is reached for choiceData values other than the start day that pass
                // the test above. On the end day the text runs from midnight, such as
                // "00:00-11:00"; any other day falls back to the all-day label.
                if (choiceData == realEndDate){
                    val endTime = realEndDate.toString() + CalendarDateUtil.timeReplenishStr(data.endTime)
                    val dataEnd = TimeViewUtil.getScheduleTime(endTime)
                    val endTimeStr = TimeUtil.getStringForMillis(dataEnd, "HH:mm")

                    listener.onResult(CalendarDateUtil.timeReplenishStr(data.endTime))
                    str = "00:00-$endTimeStr"
                }else{
                    listener.onResult("2359")
                    return BaseApplicationLike.baseApplication.getString(R.string.schedules_all_day)
                }

            }else{
                // Days strictly between the start date and the end date show the all-day label.
                listener.onResult("2359")
                return BaseApplicationLike.baseApplication.getString(R.string.schedules_all_day)
            }


            return str

        }

        /**
         * 日历排序
         */
        fun schedulesSort(data1: SchedulesListData, data2 : SchedulesListData, calendarDataOfDay : CalendarDataOfDay) :Int{

            //非重复日历抓URL中的开始时间结束时间比较, 重复日历则抓取URL,自带的结束时间有可能为0,如果是0则取beginTime比较
            var urlBeginTime1 = data1.beginDate
            // Despite their names, urlEndTime1 and urlEndTime2 hold the items' HHmm start times,
            // which are the primary sort key.
            var urlEndTime1 = data1.beginTime
            var urlBeginTime2 = data2.beginDate
            var urlEndTime2 = data2.beginTime
            if (data1.repeatType != CalendarDateUtil.REPEAT_NONE){urlBeginTime1 = data1.urlBeginTime}
            if (data2.repeatType != CalendarDateUtil.REPEAT_NONE){urlBeginTime2 = data2.urlBeginTime}

            // Items whose occurrence began before calendarDataOfDay.time get key 0. On a later day
            // of their span, they therefore sort ahead of items that start that day.
            if (urlBeginTime1 < calendarDataOfDay.time){urlEndTime1 = 0}
            if (urlBeginTime2 < calendarDataOfDay.time){urlEndTime2 = 0}


            // Sorts ascending by key: -1 puts data1 first and 1 puts data2 first.
            val mResult = if (urlEndTime1 < urlEndTime2){
                -1
            } else if (urlEndTime1 == urlEndTime2){
                // Equal keys are ordered by createTime, earlier first; this return leaves the
                // function directly.
                return if (data1.createTime < data2.createTime) {
                    -1
                } else if (data1.createTime == data2.createTime) {
                    0
                } else {
                    1
                }
            }else{
                1
            }
            return mResult
        }

        /**
         * 日历是否过期
         */
        fun schedulesExpireTime(choiceData: Long, data: SchedulesListData) :Boolean{

            val toDayTime = System.currentTimeMillis()
            var realBeginDate = data.beginDate
            var realEndDate = data.endDate

            // Items with status init, pending or rejected are reported as expired before any date
            // is checked.
            if (data.status == "init" || data.status == "pending" || data.status == "rejected"){
                return true
            }

            if (data.repeatType != CalendarDateUtil.REPEAT_NONE){
                realBeginDate = data.urlBeginTime
            }
            if (data.spanDays > 0){
                realEndDate = getEndTime(realBeginDate.toString(), data.spanDays.toLong()).toLong()
            }

            // The deadline is the end of the day (23:59), except when choiceData is the end date,
            // where the item's own end time is used.
            var finalStr = "2359"

            if (choiceData == realEndDate){
                finalStr = CalendarDateUtil.timeReplenishStr(data.endTime)
            }

            // The date used here is realBeginDate: beginDate for non-repeating items and
            // urlBeginTime for repeating ones.
            val urlDateStr = realBeginDate.toString() + finalStr
            // An unparseable string gives 0 from changeTypeChoiceDayTime. That is earlier than the
            // current time, so such items count as expired.
            val choiceDayTime = CalendarDateUtil.changeTypeChoiceDayTime(urlDateStr)
            val repeatChoiceDayTime = if (data.spanDays > 0){
                // For multi-day items the deadline moves forward to realBeginDate plus spanDays.
                val complexUrlTime = getEndTime(realBeginDate.toString(), data.spanDays.toLong()).toString() + finalStr
                CalendarDateUtil.changeTypeChoiceDayTime(complexUrlTime)

            }else {
                choiceDayTime
            }


            // An item is expired when the computed deadline is strictly before the current time.
            return repeatChoiceDayTime < toDayTime

        }

        /**
         * 判断时间是否是今天
         */
        fun isToday(date : Long) : Boolean{
            // Compares against today's date in the device's default time zone, formatted as
            // yyyyMMdd.
            val todayDate = TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyyMMdd")
            return date == todayDate.toLong()
        }

        /**
         * 选择开始结束时间,不能选择起始小于当前即向后延
         */
        fun getNextHourTimeBySchedule(date : Long, hour : Int) : Long{

            // Today's date is parsed at midnight, and any other date at 08:00.
            val toParseDate : Date = if (isToday(date)){
                val simpleFormat = SimpleDateFormat("yyyyMMdd")
                simpleFormat.parse(date.toString())
            }else{
                val simpleFormat = SimpleDateFormat("yyyyMMddHHmm")
                simpleFormat.parse(date.toString() + "0800")
            }

            val calendarToday = Calendar.getInstance() //用systemTime可以校准准确时间
            calendarToday.timeInMillis = System.currentTimeMillis()

            val calendarStart = Calendar.getInstance()
            calendarStart.timeInMillis = toParseDate.time

            if (isToday(date)){
                // For today, the hour is replaced with the current hour while the minutes stay
                // zero from the parse, and then hour hours are added: at 14:37 with hour 1, the
                // result is 15:00 today. At 23:xx the addition rolls over to 00:00 the next day.
                // Other dates keep their 08:00 base, so hour 1 gives 09:00.
                calendarStart.set(Calendar.HOUR_OF_DAY, calendarToday.get(Calendar.HOUR_OF_DAY))
            }else{
                calendarStart.set(Calendar.HOUR_OF_DAY, calendarStart.get(Calendar.HOUR_OF_DAY))
            }

            calendarStart.add(Calendar.HOUR_OF_DAY, hour)

            return calendarStart.timeInMillis
        }

        /**
         * 获取分钟后的时间
         */
        fun getNextHourTime(time : Long, min : Int) : Long{

            // Adds min minutes, going back for negative values. Calendar handles the day and month
            // rollover.
            val calendarToday = Calendar.getInstance()
            calendarToday.timeInMillis = time
            calendarToday.add(Calendar.MINUTE, min)

            return calendarToday.timeInMillis

        }

        /**
         * 根据日期, 增加指定年限后的对应日期
         */
        fun getFewYearLater(date: String, year: Int) : Long{

            // If parsing fails, the calendar keeps the current time, so the method returns today's
            // date instead of an error value.
            val calendar = Calendar.getInstance()
            try {
                val simpleFormat = SimpleDateFormat("yyyyMMdd")
                val toParseDate = simpleFormat.parse(date)
                if (toParseDate != null){
                    calendar.timeInMillis = toParseDate.time
                    // Calendar clamps leap days: 20240229 plus one year gives 20250228.
                    calendar.add(Calendar.YEAR, year)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return TimeUtil.getStringForMillis(calendar.timeInMillis, "yyyyMMdd").toLong()
        }

        /**
         * 根据日期, 增加指定天数后的对应时间戳
         */
        fun getLaterDay(date: String, day: Int) : Long{
            // Returns the epoch milliseconds of local midnight on the shifted date, not a yyyyMMdd
            // number. If parsing fails, it returns the current time unchanged.
            val calendar = Calendar.getInstance()
            try {
                val simpleFormat = SimpleDateFormat("yyyyMMdd")
                val toParseDate = simpleFormat.parse(date)
                if (toParseDate != null){
                    calendar.timeInMillis = toParseDate.time
                    // Adding to DAY_OF_MONTH rolls across month and year boundaries: "20240301"
                    // with -1 gives the last day of February, here the 29th.
                    calendar.add(Calendar.DAY_OF_MONTH, day)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return calendar.timeInMillis
        }

        /**
         * 日历选择重复的时候显示出来的字符串
         */
        fun getScheduleRepeatType(mActivity: Context, beginDate : Long, choiceDay : Long, repeatType: String) : String{

            // Returns an empty string for REPEAT_NONE and for any type not listed. The other
            // labels wrap fixed Chinese text around values derived from beginDate at 00:00.
            var mRepeatType = ""
            when (repeatType) {
                CalendarDateUtil.REPEAT_NONE -> {}
                CalendarDateUtil.REPEAT_DAILY -> mRepeatType = "每天重复"
                // Weekly shows beginDate's weekday, monthly shows its unpadded day of month
                // (pattern "d"), and yearly shows its getTimeFormat5 date.
                CalendarDateUtil.REPEAT_WEEKLY -> mRepeatType = "每周" + TimeViewUtil.getWeek(TimeViewUtil.getScheduleTime(beginDate.toString() + "0000")) + "重复"
                CalendarDateUtil.REPEAT_MONTHLY -> mRepeatType = "每月" + TimeUtil.getStringForMillis(TimeViewUtil.getScheduleTime(beginDate.toString() + "0000"), "d") + "日重复"
                CalendarDateUtil.REPEAT_YEARLY -> mRepeatType = "每年" + TimeUtil.getStringForMillis(TimeViewUtil.getScheduleTime(beginDate.toString() + "0000"), TimeUtil.getTimeFormat5(mActivity)) + "重复"
                CalendarDateUtil.REPEAT_WORK_DAY -> mRepeatType = "工作日重复"
            }

            return mRepeatType
        }


        /**
         * 日历选择重复的时候显示出来的字符串
         */
        fun getScheduleRepeatEndDate(mActivity: Context, mRepeatType: String, schedulesListData : SchedulesListData) :String{

            var endTime = schedulesListData.endDate

            val realEndDate = schedulesListData.endDate
            val tenYearLaterDate = CalendarDateUtil.getTenYearLater()

            // An end date at or after getTenYearLater counts as open-ended, and if there are also
            // no excludes, only the repeat label is returned.
            if (realEndDate >= tenYearLaterDate){
                if (schedulesListData.excludes == null || schedulesListData.excludes.isEmpty()){
                    return mRepeatType
                }
            }


            var subNum = 0
            if (schedulesListData.excludes != null && !schedulesListData.excludes.isEmpty()){
                Collections.sort(schedulesListData.excludes) { o1, o2 -> if (o1.endTime > o2.endTime) 1 else 0 }
                // When an exclude ends exactly on the series end date, the shown end moves to that
                // exclude's begin date and subNum becomes -1, so the day before it is shown: an
                // exclude from 20240320 to 20240331 with an end of 20240331 shows 20240319.
                for (excl in schedulesListData.excludes){
                    if (excl.endTime == endTime){
                        endTime = excl.beginTime
                        subNum = -1
                    }
                }
            }

            // With no matching exclude, subNum stays 0 and the end date is shown unchanged.
            val checkResult = getLaterDay(endTime.toString(), subNum)
            val dateStr = TimeUtil.getStringForMillis(checkResult, "yyyyMMdd")
            val isBeyond = isBeyondYear(TimeViewUtil.getScheduleTime(dateStr))


            // If the adjusted date still lands at or beyond the ten-year limit, the series is
            // treated as open-ended.
            if (dateStr.toLong() >= CalendarDateUtil.getTenYearLater()){
                return mRepeatType
            }

            // The "until" text uses getTimeFormat7 when that date is outside the current year, and
            // getTimeFormat5 otherwise.
            return mRepeatType + if (isBeyond) "，直到" + TimeUtil.getStringForMillis(TimeViewUtil.getScheduleTime(dateStr + "0000"), TimeUtil.getTimeFormat7(mActivity)) + "结束"
            else "，直到" + TimeUtil.getStringForMillis(TimeViewUtil.getScheduleTime(dateStr + "0000"), TimeUtil.getTimeFormat5(mActivity)) + "结束"


        }

        /**
         * 拿到结束的时间(计算了去除周期排除的时间)
         */
        fun getExcludeEndDate(endDate: Long, schedulesListData : SchedulesListData) :Long{

            var endTime = endDate

            if (schedulesListData.excludes != null && !schedulesListData.excludes.isEmpty()){
                Collections.sort(schedulesListData.excludes) { o1, o2 -> if (o1.endTime > o2.endTime) 1 else 0 }
                for (excl in schedulesListData.excludes){
                    // Unlike getScheduleRepeatEndDate, the match is tested against
                    // schedulesListData.endDate, while the fallback value is the endDate argument.
                    if (excl.endTime == schedulesListData.endDate){
                        endTime = excl.beginTime
                    }
                }
            }

            // One day is subtracted whether or not an exclude matched: an endDate of 20240310 with
            // no match gives 20240309.
            val checkResult = getLaterDay(endTime.toString(), -1)
            val dateStr = TimeUtil.getStringForMillis(checkResult, "yyyyMMdd")
            return dateStr.toLong()

        }

        /**
         * 拿到今年十年之后的结束时间;  判断日历是否十年后的结束
         */
        fun getTenYearLater() :Long{

            // Based on the current year in the default time zone: a current year of 2024 gives
            // 20341231. Callers compare this with yyyyMMdd end dates.
            var currentYear = TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyy").toLong()

            val addYear = currentYear + 10 //十年后
            val checkStr = addYear.toString()
            val checkTenYearLaterDate = checkStr + "1231"
            return checkTenYearLaterDate.toLong()
        }

        /**
         * 拼接昨天/今天/明天或星期的显示
         */
        fun getFullTimeStr(timestamp : Long, mResult : String) :String{

            // Yesterday, today and tomorrow get a localized label in front of mResult. Other days
            // put mResult first, followed by the short weekday name.
            if (timestamp >= TimeUtil.getDayAfterSomeDayInMillis(-1) && timestamp < TimeUtil.getDayAfterSomeDayInMillis(0)){ //昨天
                return BaseApplicationLike.baseApplication.resources.getString(R.string.calednar_yesterday) + " " + mResult
            }else if (timestamp >= TimeUtil.getDayAfterSomeDayInMillis(0) && timestamp < TimeUtil.getDayAfterSomeDayInMillis(1)){ //当天

                return BaseApplicationLike.baseApplication.resources.getString(R.string.calendar_today) + " " + mResult
            }else if (timestamp >= TimeUtil.getDayAfterSomeDayInMillis(1) && timestamp < TimeUtil.getDayAfterSomeDayInMillis(2)){ //明天

                return BaseApplicationLike.baseApplication.resources.getString(R.string.calednar_tomorrow) + " " + mResult

            }else{

                val calendar = Calendar.getInstance()
                calendar.timeInMillis = timestamp

                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so mRealWeek passes 0 for
                // Sunday through 6 for Saturday to getWeekByShortName.
                val mRealWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1

                var week =TimeViewUtil.getWeekByShortName(mRealWeek)
                return mResult + " " + week
            }
        }

        /**
         * 排除周期排除的持续时间 （排除的时间冲突）
         */
        fun excludeConflictsData(intentTime : Long, beginTime: Long, endTime: Long, conflictsDataList: ArrayList<ScheduleConflictsData>): ArrayList<ScheduleConflictsData>{

            // Builds a new list and does not modify the input list.
            val modelList = ArrayList<ScheduleConflictsData>()

            for (data in conflictsDataList) {
                //既是循环又是相同到一个小时, 这样才算作冲突
                var urlBeginTime = data.beginDate

                // Non-repeating and daily items are kept as conflicts without any date or time
                // check.
                when (data.repeatType) {
                    "none", "daily" -> {
                        modelList.add(data)
                        continue
                    }
                }


                // Other repeat types step from beginDate one period at a time until they reach or
                // pass intentTime, and the item is checked only if an occurrence falls exactly on
                // it. For example, a weekly item from 20240101 checked against 20240115 steps
                // through 20240108 to 20240115 and matches; checked against 20240116, it
                // overshoots to 20240122 and is dropped.
                while (urlBeginTime < intentTime) {

                    urlBeginTime = CalendarDateUtil.getEndTime(urlBeginTime.toString(), data.repeatType).toLong()
                }
                if (urlBeginTime == intentTime) {
                    // Both ranges exclude the item's begin time and include its end time. So a new
                    // event that starts exactly when this one ends (endTime == data.beginTime)
                    // does not count as a conflict, and neither does one starting at data.endTime
                    // when its endTime is also outside.
                    // A new event that starts with or before the item and ends with or after it
                    // also counts.
                    if (beginTime in data.beginTime + 1..data.endTime || endTime in data.beginTime + 1..data.endTime
                            || (beginTime <= data.beginTime && endTime >= data.endTime)) {
                        // Example with an item running from 900 to 1000: a new event from 930 to
                        // 1030 starts inside it and is kept, and one from 800 to 1100 encloses it
                        // and is also kept.
                        modelList.add(data)
                        continue
                    }
                }


            }

            return modelList
        }

        fun getShowEnMonth(month : Int):String{

            // Any locale tag other than "zh-cn", compared ignoring case, gets the English
            // three-letter abbreviation for months 1 to 12.
            when(LanguageUtil.getWorkplusLocaleTag(BaseApplicationLike.baseApplication).equals("zh-cn", true)){
                false -> {
                    when(month){
                        1 -> return "Jan"
                        2 -> return "Feb"
                        3 -> return "Mar"
                        4 -> return "Apr"
                        5 -> return "May"
                        6 -> return "Jun"
                        7 -> return "Jul"
                        8 -> return "Aug"
                        9 -> return "Sep"
                        10 -> return "Oct"
                        11 -> return "Nov"
                        12 -> return "Dec"

                    }
                }
                else -> {}
            }

            // Under zh-cn, or for a month outside 1 to 12, the number is joined with the localized
            // calednar_month suffix; for example, 3 gives "3" followed by that suffix.
            return month.toString() + BaseApplicationLike.baseApplication.getString(R.string.calednar_month)
        }



        /**
         * 判断开始时间是否晚于结束时间
         */
        fun compareTime(beginDate : Long, beginTime : Long, endDate : Long, endTime: Long) : Boolean{

            // Dates compare as yyyyMMdd numbers and times as HHmm numbers, so numeric order is
            // chronological. Equal dates and times return false, while 20240305 1400 against
            // 20240305 1300 returns true.
            if (beginDate > endDate){
                return true
            }else if (beginDate == endDate){
                return beginTime > endTime
            }
            return false
        }

    }


}
