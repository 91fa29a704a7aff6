/*
 * Writes a batch of calendars with refreshTime on a background thread, then reads back every
 * stored calendar, not only the ones written, and delivers that list on the main thread. A failed
 * batch insert skips the read and reaches onError with an empty message. The listener is optional.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.CalendarRepository
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class SyncInsertCalendarTask(private val refreshTime: Long, private val dataList: ArrayList<CalendarDetailData>,
                             private val sqlListener: CalendarSqlListener<ArrayList<CalendarDetailData>>?) : AsyncTask<Void, Void, ArrayList<CalendarDetailData>?>() {

    override fun doInBackground(vararg params: Void): ArrayList<CalendarDetailData>? {
        // Returning the full stored list is what lets CalendarListSqlListener scan all calendars
        // for the default one.
        return if (CalendarRepository.getInstance().batchInsertCalendarDetailData(refreshTime, dataList)) {
            CalendarRepository.getInstance().queryAllCalendarList()
        } else null
    }


    override fun onPostExecute(dataList: ArrayList<CalendarDetailData>?) {
        // no calendar left (the last one deleted) is a result too: the list shows it
        if (dataList != null) {
            sqlListener?.onResult(dataList)
        } else {
            sqlListener?.onError("")
        }
    }

}
