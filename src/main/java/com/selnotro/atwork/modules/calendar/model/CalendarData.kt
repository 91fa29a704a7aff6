/*
 * Holds the list of per-day calendar entries, one CalendarDataOfDay each.
 */
package com.selnotro.atwork.modules.calendar.model

class CalendarData {

    var calendarData = arrayListOf<CalendarDataOfDay>()

}
