/*
 * Receives the calendars stored on the device after a list sync and decides whether a default
 * calendar still has to be created. A calendar counts as the default when its calendarId equals
 * the login user id. When none matches and the check flag in LoginUserInfo is still set, creation
 * is handed to the manager. Otherwise the parent's listener gets onSuccess(false).
 */
package com.selnotro.atwork.modules.calendar.util

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class CalendarListSqlListener(private val parent: CalendarListNetListener) : CalendarSqlListener<ArrayList<CalendarDetailData>> {

    override fun onResult(result: ArrayList<CalendarDetailData>) {
        var issetFlag = false
        val size = result.size
        // A match clears the check flag, so this and later syncs take the onSuccess(false) branch
        // instead of creating again.
        for (i in 0 until size) {
            if(result[i].calendarId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)) {
                LoginUserInfo.getInstance().setCheckDefaultCalendar(BaseApplicationLike.baseApplication, false)
                issetFlag = true
            }
        }

        if(!issetFlag && LoginUserInfo.getInstance().getCheckDefaultCalendar(BaseApplicationLike.baseApplication)) {
            parent.manager.createDefaultCalendar(BaseApplicationLike.baseApplication, parent.listener)
        } else {
            parent.listener?.onSuccess(false)
        }
    }

    /**
     * A failed local write still tries to create the default while the flag is set, and reports
     * onFail only once the flag is cleared.
     */
    override fun onError(msg: String) {
        if(LoginUserInfo.getInstance().getCheckDefaultCalendar(BaseApplicationLike.baseApplication)) {
            parent.manager.createDefaultCalendar(BaseApplicationLike.baseApplication, parent.listener)
        } else {
            parent.listener?.onFail()
        }
    }

}
