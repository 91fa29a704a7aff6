/*
 * Saves the given CalendarDetailData through CalendarRepository.modifyCalendar on a background
 * thread; with no onPostExecute or listener, callers get no result.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.CalendarRepository
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData

class UpdateCalendarTask(private val detailData : CalendarDetailData) : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void?): Boolean? {
        return CalendarRepository.getInstance().modifyCalendar(detailData)
    }

}
