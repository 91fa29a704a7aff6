/*
 * After the collected schedules are stored, passes the parent's context and view to
 * manager.syncQueryCanShowCalendar with false. A failed write or an empty read-back reaches
 * onError and is ignored.
 */
package com.selnotro.atwork.modules.calendar.util

import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class SchedulesListSqlListener(private val parent: SchedulesListNetListener) : CalendarSqlListener<ArrayList<SchedulesListData>> {

    override fun onResult(result: ArrayList<SchedulesListData>) {
        if (parent.view != null) {
            parent.manager.syncQueryCanShowCalendar(parent.context, parent.view, false)
        }
    }

    override fun onError(msg: String) {

    }

}
