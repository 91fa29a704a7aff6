/*
 * One schedule entry on a day, with its id and begin time.
 */
package com.selnotro.atwork.modules.calendar.model

class CalendarDataOfDaySchedules {

    var scheduleId = ""
    var beginTime = 0L

}
