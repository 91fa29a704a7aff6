/*
 * Looks up the calendar records for one calendar id in CalendarRepository on a background thread
 * and reports back to the CalendarSqlListener on the main thread.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.CalendarRepository
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class QueryCalendarByIdTask(private val calendarId : String, private val sqlListener: CalendarSqlListener<ArrayList<CalendarDetailData>>) : AsyncTask<Void, Void, ArrayList<CalendarDetailData>>() {

    override fun doInBackground(vararg params: Void?): ArrayList<CalendarDetailData>? {
        return CalendarRepository.getInstance().queryByCalendarId(calendarId)
    }

    override fun onPostExecute(result: ArrayList<CalendarDetailData>?) {
        // Null and empty results both go to onError, so onResult only ever receives a list with at
        // least one entry.
        if(result != null && result.isNotEmpty()){
            sqlListener.onResult(result)
        }else{
            sqlListener.onError("")
        }
    }

}
