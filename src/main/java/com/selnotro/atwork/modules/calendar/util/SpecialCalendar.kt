package com.selnotro.atwork.modules.calendar.util

import java.util.Calendar

/** Gregorian facts a month grid needs: leap years, month lengths, the weekday a month starts on. */
class SpecialCalendar {

    fun isLeapYear(year: Int): Boolean = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0

    /** Days of the month (1..12); month 0 is the December before and 13 the January after. */
    fun getDaysOfMonth(isLeapyear: Boolean, month: Int): Int {
        return when (month) {
            0, 1, 3, 5, 7, 8, 10, 12, 13 -> 31
            4, 6, 9, 11 -> 30
            2 -> if (isLeapyear) 29 else 28
            else -> 0
        }
    }

    /** Empty cells before the first of the month in a grid whose weeks start on Sunday. */
    fun getWeekdayOfMonth(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return calendar.get(Calendar.DAY_OF_WEEK) - 1
    }

    /** The weekday of a "year-month-day" date, 1 = Sunday to 7 = Saturday (months out of 1..12 roll over). */
    fun getDayofWeek(date: String): String {
        val parts = date.split("-").map { it.toInt() }
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(parts[0], parts[1] - 1, parts[2])
        return calendar.get(Calendar.DAY_OF_WEEK).toString()
    }
}
