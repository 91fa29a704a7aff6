/*
 * Stores a batch of schedules on a background thread, then reads schedules back: all of them when
 * queryAll is true, or only those in calendarsId otherwise. The result is delivered on the main
 * thread. A failed insert, a null read and an empty read all reach onError with an empty message.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class SyncInsertSchedulesTask(private val dataList: ArrayList<SchedulesListData>, private val queryAll: Boolean,
                              private val calendarsId: ArrayList<String>,
                              private val sqlListener: CalendarSqlListener<ArrayList<SchedulesListData>>?) : AsyncTask<Void, Void, ArrayList<SchedulesListData>?>() {

    override fun doInBackground(vararg params: Void): ArrayList<SchedulesListData>? {
        if (ScheduleRepository.getInstance().batchInsertSchedulesListData(dataList)) {
            // calendarsId is ignored whenever queryAll is true.
            return if (queryAll) ScheduleRepository.getInstance().queryAllSchedulesList() else
                ScheduleRepository.getInstance().querySchedulesListByCalendarId(calendarsId)
        }
        return null
    }


    override fun onPostExecute(dataList: ArrayList<SchedulesListData>?) {
        if (dataList != null && dataList.isNotEmpty()) {
            sqlListener?.onResult(dataList)
        } else {
            sqlListener?.onError("")
        }
    }

}
