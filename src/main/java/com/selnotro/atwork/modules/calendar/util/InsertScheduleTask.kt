/*
 * Writes one schedule to the local database on a background thread and reports nothing back: the
 * insert's result is dropped and onPostExecute is empty, so callers learn neither success nor
 * failure.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData

class InsertScheduleTask(private val data: SchedulesListData) : AsyncTask<Void, Void, ArrayList<SchedulesListData>?>() {

    override fun doInBackground(vararg params: Void): ArrayList<SchedulesListData>? {
        ScheduleRepository.getInstance().insertScheduleData(data, false)
        return null
    }


    override fun onPostExecute(dataList: ArrayList<SchedulesListData>?) {
    }

}
