/*
 * On a background thread, sets status on the first row returned by
 * queryAttendeesByUserId(scheduleId) and writes that row back. An empty result leaves the database
 * unchanged, and no caller is told either way.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.ScheduleRepository

class UpdateAttendeeStatusTask(private val scheduleId: String, private val status: String) : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void): Boolean? {
        val list = ScheduleRepository.getInstance().queryAttendeesByUserId(scheduleId)
        if(list.size > 0) {
            list[0].status = status
            ScheduleRepository.getInstance().insertScheduleAttendeesData(list[0])
        }
        return true
    }

}
