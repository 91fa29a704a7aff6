/*
 * Runs the today-schedules query for the red-dot check off the main thread, handing itself to a
 * CanShowCalendarListener so it can reach the manager, view, context and canLoadNet flag.
 */
package com.selnotro.atwork.modules.calendar.util

import android.content.Context
import android.os.AsyncTask
import com.selnotro.atwork.component.UnreadTextBehindIconView
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData

class CanShowCalendarTask(val manager: CalendarDataManager, val view: UnreadTextBehindIconView, val context: Context, val canLoadNet : Boolean) : AsyncTask<Void, Void, ArrayList<CalendarDetailData>>() {

    override fun doInBackground(vararg params: Void?): ArrayList<CalendarDetailData>? {
        CalendarDataManager.getInstance().syncQuerySchedulesListByToday(CanShowCalendarListener(this))
        // The outcome travels through the listener, not through this return value.
        return null
    }

    override fun onPostExecute(result: ArrayList<CalendarDetailData>?) {

    }

}
