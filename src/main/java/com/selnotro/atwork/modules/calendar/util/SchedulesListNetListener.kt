/*
 * Pages through the server's schedule list the same way the calendar list is paged. Each page is
 * added to manager.scheduleNetList, and a full page advances skip by limit and requests the next
 * page. A short page writes everything collected to the device, after which
 * SchedulesListSqlListener takes over.
 */
package com.selnotro.atwork.modules.calendar.util

import android.content.Context
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.component.UnreadTextBehindIconView

class SchedulesListNetListener(val manager: CalendarDataManager, val context: Context, val view: UnreadTextBehindIconView) : BaseNetWorkListener<SchedulesListResponse> {

    override fun onSuccess(response: SchedulesListResponse?) {
        if (response != null) {
            // An empty first page (skip 0) returns without writing, so stored schedules stay as
            // they were.
            if (response.result.size <= 0 && manager.skip == 0) {
                return
            }
            manager.scheduleNetList.addAll(response.result)
            if (response.result.size < manager.limit) {
                manager.syncInsertSchedules(true, manager.canShowCalendarIds, manager.scheduleNetList, SchedulesListSqlListener(this))
            } else {
                manager.skip += manager.limit
                manager.getSchedulesListData(context, view)
            }
        }
    }

    override fun networkFail(errorCode: Int, errorMsg: String?) {

    }

}
