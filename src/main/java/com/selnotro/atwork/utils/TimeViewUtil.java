package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Times as the user reads them in lists, details and schedules.
 */
public class TimeViewUtil {

    private static final String[] WEEK_SHORT_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEK_DAY_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final String SCHEDULE_FORMAT = "yyyyMMddHHmm";
    private static final String DATE_FORMAT = "yyyyMMdd";

    private static int daysBeforeToday(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(TimeUtil.getCurrentTimeInMillis());
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
        }
        return (int) ((TimeUtil.getTodayTimeInMillis() - time + TimeUtil.DAY_MILLIS - 1) / TimeUtil.DAY_MILLIS);
    }

    private static boolean isThisYear(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        return day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Today's times show the hour, yesterday's say so, older ones show the date (with the year
     * when not this year).
     */
    public static String getUserCanViewTime(Context context, long time) {
        int days = daysBeforeToday(time);
        if (0 == days) {
            return TimeUtil.getStringForMillis(time, "HH:mm");
        }
        if (1 == days) {
            return context.getString(R.string.time_yesterday);
        }
        return TimeUtil.getStringForMillis(time, isThisYear(time) ? "MM-dd" : "yyyy-MM-dd");
    }

    /**
     * Like {@link #getUserCanViewTime} but always with the hour, for message rows.
     */
    public static String getMultipartItemViewTime(Context context, long time) {
        int days = daysBeforeToday(time);
        String hour = TimeUtil.getStringForMillis(time, "HH:mm");
        if (0 == days) {
            return hour;
        }
        if (1 == days) {
            return context.getString(R.string.time_yesterday) + " " + hour;
        }
        return TimeUtil.getStringForMillis(time, isThisYear(time) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /**
     * Millis of a schedule time written "yyyyMMddHHmm"; -1 when it can't be read.
     */
    public static long getScheduleTime(String time) {
        try {
            return new SimpleDateFormat(SCHEDULE_FORMAT, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * The date "yyyyMMdd" that lies {@code spanDays} days after {@code beginDate} ("yyyyMMdd").
     */
    public static String getEndTime(String beginDate, int spanDays) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(beginDate));
            calendar.add(Calendar.DAY_OF_YEAR, spanDays);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return beginDate;
        }
    }

    /**
     * The part of the day of a time, put before an "h:mm" hour: 凌晨 before 6, 上午 before 12,
     * 中午 before 13, 下午 before 18, 晚上 after.
     */
    public static String getDayUserViewTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 6) {
            return "凌晨";
        }
        if (hour < 12) {
            return "上午";
        }
        if (hour < 13) {
            return "中午";
        }
        if (hour < 18) {
            return "下午";
        }
        return "晚上";
    }

    private static int dayOfWeekIndex(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * Short name of a weekday, 0 being Sunday.
     */
    public static String getWeekByShortName(int dayIndex) {
        return WEEK_SHORT_NAMES[((dayIndex % 7) + 7) % 7];
    }

    public static String getWeekByTime(long time) {
        return getWeekByShortName(dayOfWeekIndex(time));
    }

    /**
     * The weekday's own character, as in 每周一.
     */
    public static String getWeek(long time) {
        return WEEK_DAY_NAMES[dayOfWeekIndex(time)];
    }

    /**
     * A duration in millis as "m:ss" (or "h:mm:ss"), or in words when {@code havingText}.
     */
    public static String getShowDuration(long millis, boolean havingText) {
        if (havingText) {
            return getShowDurationHavingText(millis);
        }
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A duration in millis in words: hours, minutes and seconds, the zero parts left out.
     */
    public static String getShowDurationHavingText(long millis) {
        Context context = com.selnotro.atwork.infrastructure.BaseApplicationLike.baseApplication;
        long seconds = Math.max(0, millis / 1000);
        StringBuilder text = new StringBuilder();
        if (seconds >= 3600) {
            text.append(context.getString(R.string.duration_hours, seconds / 3600));
        }
        if (seconds % 3600 >= 60) {
            text.append(context.getString(R.string.duration_minutes, seconds % 3600 / 60));
        }
        if (seconds % 60 > 0 || text.length() == 0) {
            text.append(context.getString(R.string.duration_seconds, seconds % 60));
        }
        return text.toString();
    }
}
