/*
 * Computes time points in milliseconds from the device clock in the default time zone, formats
 * durations and times, and picks date patterns by language. The day and year boundaries start from
 * startOfDay, which zeroes a Calendar's time fields in place, then move it with Calendar
 * arithmetic, so month lengths and daylight-saving changes are honoured. getTimeInMillisDaysAfter
 * instead adds fixed 24-hour days.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 86,400,000 ms: a fixed 24-hour day, which is not always a calendar day across a
     * daylight-saving change.
     */
    public static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    public static String getStringForMillis(long millis, String format) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe; the
        // default locale names the months and week days.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    /** 0:00 of today */
    public static long getTodayTimeInMillis() {
        return startOfDay(Calendar.getInstance()).getTimeInMillis();
    }

    /** 0:00 of the day `days` days after today (negative: before) */
    public static long getDayAfterSomeDayInMillis(int days) {
        Calendar calendar = startOfDay(Calendar.getInstance());
        // Adding to DAY_OF_YEAR rolls over the month and year: from 31 December, days = 1 gives 1
        // January of the next year.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTimeInMillis();
    }

    /** now plus the given number of days */
    public static long getTimeInMillisDaysAfter(int days) {
        // days becomes a long when multiplied by DAY_MILLIS, so 30 days = 2,592,000,000 ms does
        // not overflow an int.
        return getCurrentTimeInMillis() + days * DAY_MILLIS;
    }

    /** 1 January 0:00 of this year */
    public static long getThisYearTimeInMillis() {
        Calendar calendar = startOfDay(Calendar.getInstance());
        // After the time is zeroed, day 1 of the year is 1 January 0:00.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    /** 1 January 0:00 of next year */
    public static long getNextYearTimeInMillis() {
        Calendar calendar = startOfDay(Calendar.getInstance());
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        // The year is added after day 1 is set, so the result is 1 January 0:00 of the next year.
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTimeInMillis();
    }

    /** now, one month ago */
    public static long getLastMonthTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        // The time of day is kept; from 31 March the result lands on the last day of February,
        // because Calendar clamps the day.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTimeInMillis();
    }

    /** an expiry of 0 or less never passes */
    public static boolean isOverdueDate(long now, long expiredTime) {
        // Strictly earlier: an expiry equal to now is not overdue yet.
        return 0 < expiredTime && expiredTime < now;
    }

    public static int compareTo(long time, long other) {
        return Long.compare(time, other);
    }

    /** a duration in milliseconds as mm:ss, or h:mm:ss from one hour on */
    public static String generateTime(long millis) {
        // Integer division drops the partial second: 3,725,999 ms gives 3725 s, that is 1 h, 2
        // min, 5 s, written "1:02:05"; 65,000 ms gives "01:05".
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return 0 < hours ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private static boolean isChinese(Context context) {
        // A null context falls back to the default locale.
        Locale locale = null == context ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        // Only the language is compared, so zh_CN and zh_TW both get the Chinese patterns.
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }

    /** date and time */
    public static String getTimeFormat2(Context context) {
        return isChinese(context) ? "yyyy年M月d日 HH:mm" : "MMM d, yyyy HH:mm";
    }

    /** date */
    public static String getTimeFormat3(Context context) {
        return isChinese(context) ? "yyyy年M月d日" : "MMM d, yyyy";
    }

    /** month and day */
    public static String getTimeFormat5(Context context) {
        return isChinese(context) ? "M月d日" : "MMM d";
    }

    /** month, day and time */
    public static String getTimeFormat6(Context context) {
        return isChinese(context) ? "M月d日 HH:mm" : "MMM d HH:mm";
    }

    /** date with the week day */
    public static String getTimeFormat7(Context context) {
        return isChinese(context) ? "yyyy年M月d日 EEEE" : "EEEE, MMM d, yyyy";
    }

    /** time of the day */
    public static String getTimeFormat8(Context context) {
        // The same 24-hour pattern in every language; the context is not read.
        return "HH:mm";
    }

    /**
     * Changes the given calendar in place and returns it, so callers can chain further changes.
     */
    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
