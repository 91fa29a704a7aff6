/*
 * Runs CalendarRepository.queryMyCalendarList in the background, passing justMyself through
 * unchanged, and hands a non-empty list to onResult or otherwise calls onError.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.CalendarRepository
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class QueryMyCalendarListTask(private val justMyself: Boolean, private val sqlListener: CalendarSqlListener<ArrayList<CalendarDetailData>>) : AsyncTask<Void, Void, ArrayList<CalendarDetailData>>() {

    override fun doInBackground(vararg params: Void?): ArrayList<CalendarDetailData>? {
        return CalendarRepository.getInstance().queryMyCalendarList(justMyself)
    }

    override fun onPostExecute(result: ArrayList<CalendarDetailData>?) {
        // onPostExecute runs on the main thread under AsyncTask, so the listener may touch views
        // directly.
        if(result != null && result.isNotEmpty()){
            sqlListener.onResult(result)
        }else{
            sqlListener.onError("")
        }
    }

}
