/*
 * Reads the schedule entries matching one schedule id from ScheduleRepository in the background
 * and returns them through the CalendarSqlListener when the task completes.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class QuerySchedulesByIdTask(private val scheduleId : String, private val sqlListener: CalendarSqlListener<ArrayList<SchedulesListData>>) : AsyncTask<Void, Void, ArrayList<SchedulesListData>>() {

    override fun doInBackground(vararg params: Void?): ArrayList<SchedulesListData>? {
        return ScheduleRepository.getInstance().queryByScheduleId(scheduleId)
    }

    override fun onPostExecute(result: ArrayList<SchedulesListData>?) {
        // Only a list with at least one entry reaches onResult; null or empty falls to onError.
        if(result != null && result.isNotEmpty()){
            sqlListener.onResult(result)
        }else{
            sqlListener.onError("")
        }
    }

}
