/*
 * Fetches the repository's list of calendars that can be shown, off the main thread, and delivers
 * it to the given listener once the task finishes.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.CalendarRepository
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class QueryCanShowCalendarTask (private val sqlListener: CalendarSqlListener<ArrayList<CalendarDetailData>>) : AsyncTask<Void, Void, ArrayList<CalendarDetailData>>() {

    override fun doInBackground(vararg params: Void?): ArrayList<CalendarDetailData>? {
        return CalendarRepository.getInstance().queryCanShowCalendarList()
    }

    override fun onPostExecute(result: ArrayList<CalendarDetailData>?) {
        // An empty list is reported through onError just like null, so onResult never sees zero
        // entries.
        if(result != null && result.isNotEmpty()){
            sqlListener.onResult(result)
        }else{
            sqlListener.onError("")
        }
    }

}
