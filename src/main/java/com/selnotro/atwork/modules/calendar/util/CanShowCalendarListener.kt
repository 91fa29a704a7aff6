/*
 * Turns the outcome of the today-schedules query into the calendar red-dot state: a non-empty list
 * shows the dot on the task's view and stores it as shown in LoginUserInfo. An error or an empty
 * list hides and clears the dot and, if the task's canLoadNet is set, asks the task's manager for
 * schedule data.
 */
package com.selnotro.atwork.modules.calendar.util

import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class CanShowCalendarListener(val task: CanShowCalendarTask) : CalendarSqlListener<ArrayList<SchedulesListData>> {

    /**
     * An error is handled exactly like the empty-list branch of onResult.
     */
    override fun onError(msg: String) {
        task.view.setDotShow(false)
        LoginUserInfo.getInstance().setCalendarRedDotShow(task.context, false)
        if(task.canLoadNet) {
            task.manager.getSchedulesListData(task.context, task.view)
        }
    }

    override fun onResult(result: ArrayList<SchedulesListData>) {
        when {
            result.isNotEmpty() -> {
                task.view.setDotShow(true)
                LoginUserInfo.getInstance().setCalendarRedDotShow(task.context, true)
            }
            else -> {
                task.view.setDotShow(false)
                LoginUserInfo.getInstance().setCalendarRedDotShow(task.context, false)
                if (task.canLoadNet){
                    task.manager.getSchedulesListData(task.context, task.view)
                }
            }
        }
    }

}
