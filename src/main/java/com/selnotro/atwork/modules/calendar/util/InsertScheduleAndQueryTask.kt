/*
 * Writes one schedule to the local database on a background thread, reads back the rows stored
 * under its id, and delivers them on the main thread to the optional listener.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class InsertScheduleAndQueryTask(private val data: SchedulesListData,
                                 private val sqlListener: CalendarSqlListener<ArrayList<SchedulesListData>>?) : AsyncTask<Void, Void, ArrayList<SchedulesListData>?>() {

    override fun doInBackground(vararg params: Void): ArrayList<SchedulesListData>? {
        // If the insert returns false, the query is skipped and null goes to onPostExecute.
        if (ScheduleRepository.getInstance().insertScheduleData(data, false)) {
            return ScheduleRepository.getInstance().queryByScheduleId(data.id)
        }
        return null
    }


    override fun onPostExecute(dataList: ArrayList<SchedulesListData>?) {
        // A failed insert and an empty read-back both reach onError with an empty message, so
        // callers cannot tell them apart.
        if (dataList != null && dataList.isNotEmpty()) {
            sqlListener?.onResult(dataList)
        } else {
            sqlListener?.onError("")
        }
    }

}
