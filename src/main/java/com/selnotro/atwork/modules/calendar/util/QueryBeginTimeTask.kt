/*
 * Walks forward from startTime to find a begin time that avoids the listed schedules, comparing
 * times as HHmm numbers such as 930 for 9:30. Each schedule is checked once, in list order,
 * against the current time and against the top of the hour that getNextHourTime(nowTime, 60) falls
 * in. An overlap moves nowTime on. The final nowTime goes to listener.onResult on the main thread,
 * and the Boolean result is unused.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class QueryBeginTimeTask(private val showSchedulesList: ArrayList<SchedulesListData?>, startTime: Long, private val listener: CalendarSqlListener<Long>) : AsyncTask<Void, Void, Boolean>() {

    private var nowTime: Long = startTime

    override fun doInBackground(vararg params: Void): Boolean? {
        val size = showSchedulesList.size
        for (i in 0 until size) {
            // Scanning stops at the first null entry, so later schedules are never checked.
            val item = showSchedulesList[i] ?: break
            var result = TimeUtil.getStringForMillis(nowTime, "HHmm")
            val showTime = result.toLong()
            val showTimeCurHour = (TimeUtil.getStringForMillis(CalendarDateUtil.getNextHourTime(nowTime, 60),
                    "HH") + "00").toLong()
            val beginTime = item.beginTime
            val endTime = item.endTime
            if (!((beginTime <= showTime && endTime >= showTime) || (beginTime <= showTimeCurHour && endTime >= showTimeCurHour))) {
                continue
            }
            // At 2300 or later, an overlapping schedule leaves nowTime unchanged.
            if (showTime < 2300) {
                //重复时间 不匹配处理
                nowTime = CalendarDateUtil.getNextHourTime(nowTime, 60)
                result = TimeUtil.getStringForMillis(nowTime, "HHmm")
                val nextTime = result.toLong()
                var step: Int
                if (nextTime <= item.endTime && 2299 >= item.endTime) {
                    // Integer division drops leftover minutes: begin 900 and end 1130 give (230 /
                    // 100) * 60 = 120.
                    step = (((item.endTime - item.beginTime) / 100) * 60).toInt()
                    nowTime = CalendarDateUtil.getNextHourTime(nowTime, step)
                } else if (item.endTime >= 2300) {
                    // For schedules ending at 2300 or later, the step only reaches toward 2300.
                    // For example, nextTime 2000 gives (300 / 100) * 60 = 180.
                    step = (((2300 - nextTime) / 100) * 60).toInt()
                    nowTime = CalendarDateUtil.getNextHourTime(nowTime, step)
                }
            }
        }

        return true
    }


    override fun onPostExecute(dataList: Boolean?) {
        listener.onResult(nowTime)

    }

}
