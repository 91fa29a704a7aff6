/*
 * Removes one user's share of one calendar through CalendarRepository on a background thread; with
 * no onPostExecute, the returned Boolean reaches no caller.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.CalendarRepository

class RemoveCalendarShareTask(private val calendarId : String, private val userId : String) : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void?): Boolean? {
        return CalendarRepository.getInstance().removeCalendarShare(calendarId, userId)
    }
}
