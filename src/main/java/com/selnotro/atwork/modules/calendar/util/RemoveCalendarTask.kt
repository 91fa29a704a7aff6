/*
 * Writes the given CalendarDetailData through CalendarRepository.insertCalendarDetailData off the
 * main thread, using the record's own refreshTime; no result is passed on.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.CalendarRepository
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData

class RemoveCalendarTask(private val data : CalendarDetailData) : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void?): Boolean? {
        return CalendarRepository.getInstance().insertCalendarDetailData(data.refreshTime, data)
    }

}
