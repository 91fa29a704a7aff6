/*
 * Removes, in the background, the share of calendarId for each user in oldShareDatas, with one
 * repository call per entry, then calls the listener's onResult(true) on the main thread.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.CalendarRepository
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class UpdateCalendarShareTask(private val oldShareDatas : ArrayList<CalendarSharesData>, private val calendarId : String, private val sqlListener: CalendarSqlListener<Boolean>) : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void?): Boolean {
        for(data in oldShareDatas){
            CalendarRepository.getInstance().removeCalendarShare(calendarId, data.userId)
        }
        return true
    }

    override fun onPostExecute(result: Boolean) {
        // true is sent whatever the removal calls returned; an empty oldShareDatas still leads to
        // onResult(true).
        sqlListener.onResult(true)
    }

}
