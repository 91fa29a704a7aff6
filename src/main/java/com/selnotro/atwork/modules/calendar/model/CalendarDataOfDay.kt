/*
 * One calendar day: its day numbers, display text, time value, schedule list, and today and
 * clicked flags.
 */
package com.selnotro.atwork.modules.calendar.model

class CalendarDataOfDay {

    var dayOfMonth = 0

    var dayOfYear = 0

    var showDay = ""

    var dayOfWeek = 0

    var time = 0L

    var hasSchedules = false

    var schedules = arrayListOf<CalendarDataOfDaySchedules>()

    var isToday = false
    var isClicked = false

}
