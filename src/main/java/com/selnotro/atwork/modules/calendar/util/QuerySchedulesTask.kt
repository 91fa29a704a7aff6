/*
 * Loads the schedules for all the given calendar ids from ScheduleRepository in one background
 * query and reports them through the listener.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class QuerySchedulesTask(private val calendarsId : ArrayList<String>, private val sqlListener: CalendarSqlListener<ArrayList<SchedulesListData>>) : AsyncTask<Void, Void, ArrayList<SchedulesListData>>() {

    override fun doInBackground(vararg params: Void?): ArrayList<SchedulesListData>? {
        return ScheduleRepository.getInstance().querySchedulesListByCalendarId(calendarsId)
    }

    override fun onPostExecute(result: ArrayList<SchedulesListData>?) {
        // Null or empty results trigger onError, so ids that match no schedules end in onError
        // rather than in an empty onResult.
        if(result != null && result.isNotEmpty()){
            sqlListener.onResult(result)
        }else{
            sqlListener.onError("")
        }
    }

}
