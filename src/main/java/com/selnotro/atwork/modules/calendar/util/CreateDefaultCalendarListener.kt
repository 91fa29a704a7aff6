/*
 * Handles the server's reply to creating the default calendar. A reply whose calendar id equals
 * the login user id clears the check flag in LoginUserInfo and stores that one calendar locally.
 * onSuccess(true) is reported only after that write finishes. A null reply, a reply for another
 * id, a local write error and a network failure all report onFail.
 */
package com.selnotro.atwork.modules.calendar.util

import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.service.NewCalendarListener

class CreateDefaultCalendarListener(private val listener: NewCalendarListener?) : BaseNetWorkListener<CalendarDetailResponse> {

    override fun onSuccess(response: CalendarDetailResponse?) {
        // A reply for any other id counts as failure and leaves the check flag set, so the next
        // calendar list sync may try creation again.
        if (response != null && response.result.calendarId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)) {
            LoginUserInfo.getInstance().setCheckDefaultCalendar(BaseApplicationLike.baseApplication, false)
            // the new default calendar is kept on the device before the caller reads the device's list
            CalendarDataManager.getInstance().syncInsertCalendar(0L, arrayListOf(response.result), object : CalendarSqlListener<ArrayList<CalendarDetailData>> {
                override fun onResult(result: ArrayList<CalendarDetailData>) {
                    listener?.onSuccess(true)
                }

                override fun onError(msg: String) {
                    listener?.onFail()
                }
            })
        } else {
            listener?.onFail()
        }
    }

    override fun networkFail(errorCode: Int, errorMsg: String?) {
        listener?.onFail()
    }

}
