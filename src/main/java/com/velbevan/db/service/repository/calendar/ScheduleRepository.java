/*
 * Keeps a local copy of calendar schedules and their attendees in two SQLite tables, schedules_
 * and schedules_attendees_, scoped to the current login user. Each schedule read issues a nested
 * attendee query for its id, except the today view, which filters rows in memory by date range,
 * exclusions and repeat period, then sorts by begin time. Writes use replace-on-conflict inserts,
 * and the batch methods wrap them in a single transaction. All methods go through one shared
 * instance and the two table helpers registered when the class loads.
 */
package com.velbevan.db.service.repository.calendar;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.calendar.ScheduleAttendeesDBHelper;
import com.velbevan.db.service.dbHelper.calendar.ScheduleDBHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.db.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScheduleRepository extends W6sBaseRepository {

    static {
        // Registers both table helpers with the base repository when the class loads, before the
        // singleton below is built or any database is opened through it.
        addDBHelper(new ScheduleDBHelper());
        addDBHelper(new ScheduleAttendeesDBHelper());
    }

    /**
     * Single shared instance; the class keeps no per-instance state, so every caller works through
     * the base repository's database.
     */
    private static ScheduleRepository scheduleRepository = new ScheduleRepository();

    public static ScheduleRepository getInstance() {
        return scheduleRepository;
    }

    /**
     * Returns every schedule not marked disabled for the current login user, each with its
     * attendees loaded by a separate query per row, so N schedules cost N+1 queries.
     */
    public ArrayList<SchedulesListData> queryAllSchedulesList() {
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);

        ArrayList<SchedulesListData> schedulesLists = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from schedules_ where disabled = 0 and login_user_id = ?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{loginUserId});
            SchedulesListData schedulesListData;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    schedulesListData = ScheduleDBHelper.fromCursor(cursor);
                    ArrayList<SchedulesAttendeesData> attendeesDatas = queryAttendeesByScheduleId(schedulesListData.id);

                    // Attendees are assigned only when rows exist, so an empty result leaves
                    // whatever value fromCursor gave the field instead of an empty list.
                    if (!attendeesDatas.isEmpty()) {
                        schedulesListData.attendees = attendeesDatas;
                    }

                    schedulesLists.add(schedulesListData);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return schedulesLists;
    }

    public ArrayList<SchedulesListData> querySchedulesListByCalendarId(List<String> calendarIds) {
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);

        ArrayList<SchedulesListData> schedulesLists = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = null;
        try {
            // The calendar ids are spliced into the SQL text through getInStringParams rather than
            // bound, so only the login user id is a bound argument.
            String sql = "select * from schedules_ where disabled = 0 and login_user_id = ?" + " and calendar_id in (" + getInStringParams(calendarIds) + ")";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{loginUserId});
            SchedulesListData schedulesListData;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    schedulesListData = ScheduleDBHelper.fromCursor(cursor);
                    ArrayList<SchedulesAttendeesData> attendeesDatas = queryAttendeesByScheduleId(schedulesListData.id);

                    if (!attendeesDatas.isEmpty()) {
                        schedulesListData.attendees = attendeesDatas;
                    }

                    schedulesLists.add(schedulesListData);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return schedulesLists;
    }

    /**
     * Looks up one schedule id for the current user; unlike the list queries it does not filter on
     * disabled, so a disabled row is still returned. The result is a list, empty when nothing
     * matches.
     */
    public ArrayList<SchedulesListData> queryByScheduleId(String id) {
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);

        ArrayList<SchedulesListData> schedulesLists = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from schedules_ where id = ? and login_user_id =?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{id, loginUserId});
            SchedulesListData schedulesListData;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    schedulesListData = ScheduleDBHelper.fromCursor(cursor);
                    ArrayList<SchedulesAttendeesData> attendeesDatas = queryAttendeesByScheduleId(schedulesListData.id);

                    if (!attendeesDatas.isEmpty()) {
                        schedulesListData.attendees = attendeesDatas;
                    }

                    schedulesLists.add(schedulesListData);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return schedulesLists;
    }


    /**
     * Matches the given value against the attendee table's id column with no login-user filter,
     * and returns an empty list, never null, when nothing matches.
     */
    public ArrayList<SchedulesAttendeesData> queryAttendeesByScheduleId(String id) {


        ArrayList<SchedulesAttendeesData> schedulesAttendeesDataList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from schedules_attendees_ where id = ?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{id});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    schedulesAttendeesDataList.add(ScheduleAttendeesDBHelper.fromCursor(cursor));
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return schedulesAttendeesDataList;
    }


    /**
     * Same table and id column as the query above, narrowed to the current login user; the uid
     * argument is bound to the id column.
     */
    public ArrayList<SchedulesAttendeesData> queryAttendeesByUserId(String uid) {

        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);

        ArrayList<SchedulesAttendeesData> attendeesDataList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from schedules_attendees_ where id = ? and login_user_id =?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{uid, loginUserId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    attendeesDataList.add(ScheduleAttendeesDBHelper.fromCursor(cursor));
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return attendeesDataList;
    }

    /**
     * Builds today's agenda: loads all enabled schedules for the user and keeps those whose
     * beginDate to endDate range, compared as yyyyMMdd numbers, covers today. Repeating schedules
     * must also pass checkExcludes and checkInclude. Attendees are not loaded here, unlike the
     * other list queries.
     */
    public ArrayList<SchedulesListData> querySchedulesListByToday() {

        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);
        //获取当前时间
        long longNowTime = Long.parseLong(TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyyMMdd"));

        ArrayList<SchedulesListData> schedulesLists = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from schedules_ where disabled = 0 and login_user_id = ?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{loginUserId});
            SchedulesListData schedulesListData;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    schedulesListData = ScheduleDBHelper.fromCursor(cursor);
                    // 非重复日程
                    if ("none".equals(schedulesListData.repeatType)) {
                        if (schedulesListData.beginDate <= longNowTime && schedulesListData.endDate >= longNowTime) {
                            schedulesLists.add(schedulesListData);
                        }
                    } else {
                        // 重复日程
                        if (schedulesListData.beginDate <= longNowTime && schedulesListData.endDate >= longNowTime) {
                            if (checkExcludes(schedulesListData, longNowTime) && checkInclude(schedulesListData, longNowTime)) {
                                schedulesLists.add(schedulesListData);
                            }
                        }
                    }
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Collections.sort is a stable sort, which is what lets equal begin times keep their
        // database order.
        Collections.sort(schedulesLists, new BeginTimeComparator());
        return schedulesLists;

    }

    /**
     * Inner, non-static class used only for sorting the today view by beginTime.
     */
    class BeginTimeComparator implements Comparator<SchedulesListData> {

        @Override
        public int compare(SchedulesListData schedulesListData1, SchedulesListData schedulesListData2) {
            int i;
            // Earlier begin times come first; equal ones keep their order.
            if (schedulesListData1.beginTime > schedulesListData2.beginTime) {
                i = 1;
            } else if (schedulesListData1.beginTime < schedulesListData2.beginTime) {
                i = -1;
            } else {
                i = 0;
            }
            return i;
        }
    }

    /**
     * 根据某个具体日历，得到 refreshTime 的最大值 ，没有即返回 -1
     */
    public long queryScheduleForRefreshTime(String calendarId) {
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = null;
        try {
            // Rows are ordered newest refresh_time first, so the first row holds the maximum;
            // disabled rows are not filtered out here.
            String sql = "select * from schedules_ where login_user_id =? and calendar_id =? " + "order by refresh_time desc";

            cursor = sqLiteDatabase.rawQuery(sql, new String[]{loginUserId, calendarId});
            if (cursor != null && cursor.moveToNext()) {
                SchedulesListData schedulesListData = ScheduleDBHelper.fromCursor(cursor);
                return schedulesListData.refreshTime;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
       // Reached when the cursor is null or has no rows for this user and calendar.
       return -1;
    }

    /**
     * Returns false when any exclusion window's beginTime to endTime range contains today, true
     * otherwise; a null or empty exclusion list allows the day. The loop does not stop at the
     * first hit, but the result is the same.
     */
    private boolean checkExcludes(SchedulesListData schedulesListData, long longNowTime) {
        if (schedulesListData.excludes == null) {
            return true;
        }
        boolean isExcludes = true;
        for (int i = 0; i < schedulesListData.excludes.size(); i++) {
            if (schedulesListData.excludes.get(i).beginTime <= longNowTime &&
                    schedulesListData.excludes.get(i).endTime >= longNowTime) {
                //只要有一个排除时间不满足即返回false
                isExcludes = false;
            }
        }
        return isExcludes;
    }

    private boolean checkInclude(SchedulesListData schedulesListData, long longNowTime) {
        // A schedule that started before today passes only when its status is "all_accepted"; one
        // starting today skips this status check.
        if (schedulesListData.beginDate < longNowTime) {
            if (!"all_accepted".equals(schedulesListData.status)) {
                return false;
            }
        }

        int choiceDayTime;
        // Day offset from beginDate to today. For example, 14 days gives 14 % 7 == 0, so "weekly"
        // matches; 30 gives "monthly" but not "weekly", since 30 % 7 == 2. Unknown repeat types
        // fall through to false.
        choiceDayTime = changeTypeChoiceDayTime(schedulesListData, longNowTime);
        // Each repeat type is tested only against its own period. Day 0 never matches anything
        // except "daily", and neither does a parse failure, which yields -1.
        switch (schedulesListData.repeatType) {
            case "daily":
                return true;
            case "weekly":
                if (choiceDayTime > 0 && choiceDayTime % 7 == 0) {
                    return true;
                }
                break;
            case "monthly":
                if (choiceDayTime > 0 && choiceDayTime % 30 == 0) {
                    return true;
                }
                break;
            case "yearly":
                if (choiceDayTime > 0 && choiceDayTime % 365 == 0) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Parses both yyyyMMdd values with the default time zone and divides the millisecond gap by
     * 86,400,000 with integer division. For example, two dates seven days apart give 604,800,000 /
     * 86,400,000 = 7. Returns -1 when either value does not parse.
     */
    private int changeTypeChoiceDayTime(SchedulesListData schedulesListData, long longNowTime) {
        int choiceDayTime;
        try {
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd");
            java.util.Date dateNew = myFmt.parse(String.valueOf(longNowTime));
            java.util.Date date = myFmt.parse(String.valueOf(schedulesListData.beginDate));
            long difference = (dateNew.getTime() - date.getTime()) / (1000 * 60 * 60 * 24);
            //时间差
            choiceDayTime = (int) difference;
        } catch (ParseException exception) {
            exception.printStackTrace();
            return -1;
        }
        return choiceDayTime;
    }

    /**
     * 插入一条 schedules_ 记录及其参与人
     */
    public boolean insertScheduleData(SchedulesListData schedules, boolean hasAttendees) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = ScheduleDBHelper.getContentValues(schedules, hasAttendees);
        // 5: 冲突时替换
        long ret = sqLiteDatabase.insertWithOnConflict("schedules_", null, contentValues, 5);
        boolean initRet = -1 != ret;

        if (initRet && null != schedules.attendees) {
            // The batch call writes the attendees before scheduleId is set; the loop then sets
            // scheduleId to the schedule's id and writes each one again with the same
            // replace-on-conflict mode, so each attendee is inserted twice.
            batchInsertSchedulesAttendeesData(schedules.attendees);
            for (int i = 0; i < schedules.attendees.size(); i++) {
                schedules.attendees.get(i).scheduleId = schedules.id;
                insertScheduleAttendeesData(schedules.attendees.get(i));
            }
        }

        // Reflects only the schedule row's insert; the attendee write results are not included.
        return initRet;
    }

    /**
     * Runs every insert in one transaction. An insert that returns -1 does not throw, so it still
     * counts as success; only an exception skips setTransactionSuccessful, ends the transaction
     * without committing, and yields false. An empty list commits nothing and returns true.
     */
    public boolean batchInsertSchedulesListData(ArrayList<SchedulesListData> schedulesListArrayList) {
        boolean success;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (SchedulesListData schedules : schedulesListArrayList) {
                insertScheduleData(schedules, true);
            }
            db.setTransactionSuccessful();
            success = true;

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            db.endTransaction();
        }
        return success;
    }


    public boolean insertScheduleAttendeesData(SchedulesAttendeesData schedulesAttendeesData) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = ScheduleAttendeesDBHelper.getContentValues(schedulesAttendeesData);
        // 5: 冲突时替换
        long ret = sqLiteDatabase.insertWithOnConflict("schedules_attendees_", null, contentValues, 5);

        // insertWithOnConflict reports failure as -1, so any other row id means the write
        // happened.
        return -1 != ret;
    }

    /**
     * Same transaction pattern as the schedule batch. A null list throws inside the try and is
     * returned as false, while per-row -1 results are not checked.
     */
    public boolean batchInsertSchedulesAttendeesData(ArrayList<SchedulesAttendeesData> schedulesAttendeesDataArrayList) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (SchedulesAttendeesData schedules : schedulesAttendeesDataArrayList) {
                insertScheduleAttendeesData(schedules);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Clears the schedules_ table through the base class helper; rows in schedules_attendees_ are
     * not removed by this call.
     */
    public boolean removeAllSchedules() {
        return removeAll("schedules_");
    }


    /**
     * Deletes by the explicit loginUserId argument rather than the current login, and returns true
     * when at least one row was removed.
     */
    public boolean removeSchedule(String id, String loginUserId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String[] args = new String[]{id, loginUserId};

        int record = sqLiteDatabase.delete("schedules_", "id=? and login_user_id=?", args);
        return record != 0;
    }

}
