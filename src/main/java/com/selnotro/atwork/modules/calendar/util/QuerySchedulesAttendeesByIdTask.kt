/*
 * Loads the attendee rows for one schedule id from ScheduleRepository on a worker thread and
 * passes them to the listener on the main thread.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class QuerySchedulesAttendeesByIdTask(private val scheduleId : String, private val sqlListener: CalendarSqlListener<ArrayList<SchedulesAttendeesData>>) : AsyncTask<Void, Void, ArrayList<SchedulesAttendeesData>>() {

    override fun doInBackground(vararg params: Void?): ArrayList<SchedulesAttendeesData>? {
        return ScheduleRepository.getInstance().queryAttendeesByScheduleId(scheduleId)
    }

    override fun onPostExecute(result: ArrayList<SchedulesAttendeesData>?) {
        // A null or empty attendee list goes to onError; for example, a schedule with zero stored
        // attendees is reported as an error, not as an empty onResult.
        if(result != null && result.isNotEmpty()){
            sqlListener.onResult(result)
        }else{
            sqlListener.onError("")
        }
    }

}
