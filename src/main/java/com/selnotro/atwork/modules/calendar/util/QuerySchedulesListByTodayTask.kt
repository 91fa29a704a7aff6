/*
 * Fetches today's schedules from ScheduleRepository on a background thread and notifies the
 * listener on the main thread: onResult for a non-empty list, onError otherwise.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class QuerySchedulesListByTodayTask(private val sqlListener: CalendarSqlListener<ArrayList<SchedulesListData>>) : AsyncTask<Void, Void, ArrayList<SchedulesListData>>() {

    override fun doInBackground(vararg params: Void?): ArrayList<SchedulesListData>? {
        // The repository decides what counts as today; no date is passed in.
        return ScheduleRepository.getInstance().querySchedulesListByToday()
    }

    override fun onPostExecute(result: ArrayList<SchedulesListData>?) {
        if(result != null && result.isNotEmpty()){
            sqlListener.onResult(result)
        }else{
            sqlListener.onError("")
        }
    }

}
