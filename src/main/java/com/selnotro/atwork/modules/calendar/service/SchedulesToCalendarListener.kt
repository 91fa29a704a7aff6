/*
 * Callback that delivers the schedules turned into a list of CalendarData.
 */
package com.selnotro.atwork.modules.calendar.service

import com.selnotro.atwork.modules.calendar.model.CalendarData

import java.util.ArrayList

interface SchedulesToCalendarListener {


    fun onResult(calendarData: ArrayList<CalendarData>)

}
