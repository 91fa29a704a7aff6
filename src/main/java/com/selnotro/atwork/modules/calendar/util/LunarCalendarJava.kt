package com.selnotro.atwork.modules.calendar.util

import android.icu.util.ChineseCalendar
import java.util.Calendar

/**
 * Lunar (Chinese) date of a Gregorian day, from the platform's ChineseCalendar. getLunarDate also
 * keeps the Gregorian day it was asked about (months out of 1..12 roll over into the next or
 * previous year), which getShowYear, getMonth and getTime (the day as a yyyyMMdd number, as the
 * calendar's days and schedules give dates) then answer.
 */
class LunarCalendarJava {

    private var showYear = 0
    private var showMonth = 0
    private var time = 0L

    /** The lunar day ("初五"), or the lunar month's name on its first day ("正月", "闰四月"); with isday, always the day. */
    fun getLunarDate(year: Int, month: Int, day: Int, isday: Boolean): String {
        val solar = Calendar.getInstance()
        solar.clear()
        solar.set(year, month - 1, day)
        showYear = solar.get(Calendar.YEAR)
        showMonth = solar.get(Calendar.MONTH) + 1
        time = showYear * 10000L + showMonth * 100L + solar.get(Calendar.DAY_OF_MONTH)

        val lunar = ChineseCalendar()
        lunar.timeInMillis = solar.timeInMillis
        val lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH)
        if (1 == lunarDay && !isday) {
            val leap = if (1 == lunar.get(ChineseCalendar.IS_LEAP_MONTH)) "闰" else ""
            return leap + MONTH_NAMES[lunar.get(ChineseCalendar.MONTH)] + "月"
        }
        return dayName(lunarDay)
    }

    fun getShowYear(): Int = showYear

    fun getMonth(): Int = showMonth

    fun getTime(): Long = time

    companion object {
        private val MONTH_NAMES = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
        private val DIGITS = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

        fun dayName(day: Int): String {
            return when {
                day <= 10 -> "初" + DIGITS[day - 1]
                day < 20 -> "十" + DIGITS[day - 11]
                day == 20 -> "二十"
                day < 30 -> "廿" + DIGITS[day - 21]
                else -> "三十"
            }
        }
    }
}
