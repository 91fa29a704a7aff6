/*
 * Pages through the server's calendar list: each page is added to manager.calendarList, and a full
 * page advances manager.skip by limit and requests the next page with this same listener. A short
 * page ends paging, and the collected list is written to the device with CalendarListSqlListener
 * handling the stored result.
 */
package com.selnotro.atwork.modules.calendar.util

import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListResponse
import com.selnotro.atwork.modules.calendar.service.NewCalendarListener

class CalendarListNetListener(val manager: CalendarDataManager, val listener: NewCalendarListener?) : BaseNetWorkListener<CalendarListResponse> {

    override fun onSuccess(response: CalendarListResponse?) {
        if (response != null) {
            manager.calendarList.addAll(response.result)
            // A page smaller than limit is taken as the last one. For example, with limit 20, 7
            // results stop here, while exactly 20 results fetch once more. A null response reaches
            // neither branch, so listener gets no callback.
            if (response.result.size < manager.limit) {
                CalendarDataManager.getInstance().syncInsertCalendar(0L, manager.calendarList, CalendarListSqlListener(this))
            } else {
                manager.skip += manager.limit
                manager.getNetCalendarListData(listener)
            }
        }
    }

    override fun networkFail(errorCode: Int, errorMsg: String?) {
        listener?.onFail()
    }

}
