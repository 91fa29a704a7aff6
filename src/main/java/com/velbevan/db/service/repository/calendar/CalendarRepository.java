/*
 * Stores and reads the logged-in user's calendars and their share records, kept in the two tables
 * calendars_ and calendars_share_, through one shared instance. Most read methods filter
 * calendars_ by the current login user id and build each row with CalendarDBHelper.fromCursor.
 * They then load that calendar's share rows through queryCalendarSharesList and use them to decide
 * whether the calendar is returned. Inserting a calendar writes its row, deletes every share row
 * for that calendar id, and then re-inserts the shares carried by the object. The batch insert
 * wraps these steps in a single transaction.
 */
package com.velbevan.db.service.repository.calendar;

import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.calendar.CalendarDBHelper;
import com.velbevan.db.service.dbHelper.calendar.CalendarShareDBHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CalendarRepository extends W6sBaseRepository {

    static {
        // Static initializers run in text order, so both helpers are registered with the base
        // repository before the singleton below is constructed.
        addDBHelper(new CalendarDBHelper());
        addDBHelper(new CalendarShareDBHelper());
    }

    /**
     * Created eagerly at class load; every caller of getInstance receives this same object.
     */
    private static CalendarRepository calendarRepository = new CalendarRepository();

    public static CalendarRepository getInstance() {
        return calendarRepository;
    }

    /**
     * 从数据库获取所有日历列表
     */
    public ArrayList<CalendarDetailData> queryAllCalendarList() {
        // Read once so the SQL argument and the share comparisons below use the same id.
        String currentLoginUserId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);
        ArrayList<CalendarDetailData> calendarDetailDataList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from calendars_ where disabled = 0 and user_id =?", new String[]{currentLoginUserId});

        try {
            // A null cursor is treated like an empty result, so the method returns an empty list.
            while (null != cursor && cursor.moveToNext()) {
                CalendarDetailData calendarDetailData = CalendarDBHelper.fromCursor(cursor);

                // This runs one extra query per calendar row, fetching only the share rows stored
                // for the current login user.
                ArrayList<CalendarSharesData> sharesDataList = queryCalendarSharesList(calendarDetailData.calendarId, LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication));

                // 当前用户的分享已被禁用且不是日历所有者时不显示
                boolean addCalendar = true;
                // When there are no share rows, shares is left as fromCursor set it.
                if (!sharesDataList.isEmpty()) {
                    calendarDetailData.shares = sharesDataList;

                    for (CalendarSharesData sharesData : sharesDataList) {
                        // The owner is dereferenced only after the first two tests pass. For
                        // example, if user B's share is disabled and the owner is A, the calendar
                        // is hidden. If B is also the owner, the calendar is kept.
                        if (sharesData.disabled && currentLoginUserId.equals(sharesData.userId) && !currentLoginUserId.equals(calendarDetailData.owner.userId)) {
                            addCalendar = false;
                            break;
                        }
                    }
                }

                if (addCalendar) {
                    calendarDetailDataList.add(calendarDetailData);
                }
            }

        } finally {
            // Runs even if fromCursor or the share query throws, so the cursor is always closed.
            if (null != cursor) {
                cursor.close();
            }
        }

        return calendarDetailDataList;
    }

    /**
     * 通过ID从数据库查询日历
     */
    public ArrayList<CalendarDetailData> queryByCalendarId(String calendarId) {
        String currentLoginUserId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);
        ArrayList<CalendarDetailData> calendarDetailDataList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        // Unlike the list queries, this query has no disabled filter, so disabled calendars are
        // returned too. A list is returned because nothing here limits the number of matching
        // rows.
        Cursor cursor = db.rawQuery("select * from calendars_ where calendar_id = ? and user_id =?", new String[]{calendarId, currentLoginUserId});
        try {
            while (null != cursor && cursor.moveToNext()) {
                CalendarDetailData calendarDetailData = CalendarDBHelper.fromCursor(cursor);

                ArrayList<CalendarSharesData> sharesDataList = queryCalendarSharesList(calendarDetailData.calendarId, LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication));

                if (!sharesDataList.isEmpty()) {
                    calendarDetailData.shares = sharesDataList;
                }

                // Every row is added, because no share-based visibility check is applied.
                calendarDetailDataList.add(calendarDetailData);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return calendarDetailDataList;
    }

    /**
     * 获取可显示的日历列表
     */
    public ArrayList<CalendarDetailData> queryCanShowCalendarList() {
        String currentLoginUserId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);
        ArrayList<CalendarDetailData> calendarDetailDataList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        // Same filtering as queryAllCalendarList, plus the extra condition selected = 1.
        Cursor cursor = db.rawQuery("select * from calendars_ where disabled = 0 and user_id =? and selected = 1", new String[]{currentLoginUserId});

        try {
            while (null != cursor && cursor.moveToNext()) {
                CalendarDetailData calendarDetailData = CalendarDBHelper.fromCursor(cursor);

                ArrayList<CalendarSharesData> sharesDataList = queryCalendarSharesList(calendarDetailData.calendarId, LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication));

                boolean addCalendar = true;
                if (!sharesDataList.isEmpty()) {
                    calendarDetailData.shares = sharesDataList;

                    for (CalendarSharesData sharesData : sharesDataList) {
                        if (sharesData.disabled && currentLoginUserId.equals(sharesData.userId) && !currentLoginUserId.equals(calendarDetailData.owner.userId)) {
                            addCalendar = false;
                            break;
                        }
                    }
                }

                if (addCalendar) {
                    calendarDetailDataList.add(calendarDetailData);
                }
            }

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // 按创建时间正序排列
        class CalendarCreateTimeComparator implements Comparator<CalendarDetailData> {
            @Override
            public int compare(CalendarDetailData leftCalendarData, CalendarDetailData rightCalendarData) {
                // Long.compare avoids the overflow that subtracting two long times could cause.
                // Collections.sort is stable, so calendars with equal createTime keep their cursor
                // order.
                return Long.compare(leftCalendarData.createTime, rightCalendarData.createTime);
            }
        }

        // For example, times 300, 100, 200 come out in the order 100, 200, 300.
        Collections.sort(calendarDetailDataList, new CalendarCreateTimeComparator());

        return calendarDetailDataList;
    }


    /**
     * 从数据库获取我的日历列表
     */
    public ArrayList<CalendarDetailData> queryMyCalendarList(boolean forEventCreateOrEdit) {
        String currentLoginUserId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);
        ArrayList<CalendarDetailData> calendarDetailDataList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from calendars_ where disabled = 0 and user_id =? ", new String[]{currentLoginUserId});

        try {
            while (null != cursor && cursor.moveToNext()) {
                CalendarDetailData calendarDetailData = CalendarDBHelper.fromCursor(cursor);

                // Ownership alone qualifies a calendar. When forEventCreateOrEdit is true, share
                // rows are never loaded, so only owned calendars are returned and no shares are
                // attached.
                boolean canAddCalendar = currentLoginUserId.equals(calendarDetailData.owner.userId);
                if (!forEventCreateOrEdit) {
                    ArrayList<CalendarSharesData> sharesDataList = queryCalendarSharesList(calendarDetailData.calendarId, LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication));

                    if (!sharesDataList.isEmpty()) {
                        calendarDetailData.shares = sharesDataList;

                        for (CalendarSharesData sharesData : sharesDataList) {
                            // A non-disabled share for the current user with role "admin" also
                            // qualifies. For example, user B with an enabled admin share on A's
                            // calendar sees it, while an enabled "member" share does not.
                            if (!sharesData.disabled && currentLoginUserId.equals(sharesData.userId) && "admin".equals(sharesData.role)) {
                                canAddCalendar = true;
                                break;
                            }
                        }
                    }
                }

                if (canAddCalendar) {
                    calendarDetailDataList.add(calendarDetailData);
                }
            }

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return calendarDetailDataList;
    }

    /**
     * 从数据库查询日历分享数据
     */
    public ArrayList<CalendarSharesData> queryCalendarSharesList(String calendarId, String loginUserId) {
        ArrayList<CalendarSharesData> calendarShareDataList = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();

        // Filtering by login_user_id keeps share rows stored under different logged-in accounts
        // apart.
        Cursor cursor = db.rawQuery("select * from calendars_share_ where calendar_id = ? and login_user_id = ?", new String[]{calendarId, loginUserId});
        try {
            while (null != cursor && cursor.moveToNext()) {
                CalendarSharesData calendarShareData = CalendarShareDBHelper.fromCursor(cursor);

                calendarShareDataList.add(calendarShareData);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return calendarShareDataList;
    }

    /**
     * 从数据库查询刷新时间最大值
     */
    public long queryCalendarForRefreshTime() {
        String currentLoginUserId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);
        ArrayList<CalendarDetailData> calendarDetailDataList = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();

        // Descending order puts the largest refresh_time first, so element 0 holds the maximum.
        Cursor cursor = db.rawQuery("select * from calendars_ where user_id =? order by refresh_time desc", new String[]{currentLoginUserId});
        try {
            while (null != cursor && cursor.moveToNext()) {
                calendarDetailDataList.add(CalendarDBHelper.fromCursor(cursor));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        if (calendarDetailDataList.isEmpty()) {
            // -1 tells callers that this user has no stored calendars.
            return -1;
        }

        return calendarDetailDataList.get(0).refreshTime;
    }


    /**
     * 插入一条日历数据
     */
    public boolean insertCalendarDetailData(long refreshTime, CalendarDetailData calendarDetailData) {
        SQLiteDatabase db = getWritableDatabase();

        // The refreshTime argument is passed to getContentValues separately from the object, so
        // the stored value comes from this argument.
        long rowId = db.insertWithOnConflict("calendars_", null, CalendarDBHelper.getContentValues(refreshTime, calendarDetailData), 5);

        // Clearing the old share rows first makes the share table match the object's current list
        // instead of keeping stale entries.
        removeAllCalendarShare(calendarDetailData.calendarId);

        boolean success = (-1 != rowId);
        // Shares are re-inserted only after a successful insert and when the list is non-null.
        if (success && null != calendarDetailData.shares) {
            for (CalendarSharesData calendarSharesData : calendarDetailData.shares) {
                // Each share is stamped with its parent's id, so the inserted row links to this
                // calendar.
                calendarSharesData.calendarId = calendarDetailData.calendarId;
                insertCalendarShareData(calendarSharesData);
            }
        }

        return success;
    }

    /**
     * 插入一条日历分享数据
     */
    public boolean insertCalendarShareData(CalendarSharesData calendarShareData) {
        SQLiteDatabase db = getWritableDatabase();

        // insertWithOnConflict returns -1 when no row was written, which this method reports as
        // false.
        long rowId = db.insertWithOnConflict("calendars_share_", null, CalendarShareDBHelper.getContentValues(calendarShareData), 5);

        return (-1 != rowId);
    }

    /**
     * 插入多条日历数据
     */
    public boolean batchInsertCalendarDetailData(long refreshTime, ArrayList<CalendarDetailData> calendarDetailDataList) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // All inserts share one transaction. The per-item boolean results are not checked, so
            // the method returns false only when an exception is thrown.
            db.beginTransaction();
            for (CalendarDetailData calendarDetailData : calendarDetailDataList) {
                insertCalendarDetailData(refreshTime, calendarDetailData);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // endTransaction also runs after the return in the catch block. Because
            // setTransactionSuccessful was not reached, the batch is not committed.
            db.endTransaction();
        }

        return true;
    }

    public boolean modifyCalendar(CalendarDetailData calendarDetailData) {
        SQLiteDatabase db = getWritableDatabase();

        // Writes the calendar row using the object's own refreshTime and leaves its share rows
        // untouched.
        long rowId = db.insertWithOnConflict("calendars_", null, CalendarDBHelper.getContentValues(calendarDetailData.refreshTime, calendarDetailData), 5);

        return (-1 != rowId);
    }

    /**
     * 删除表里的所有日历
     */
    public boolean removeAllCalendars() {
        // Clears the calendars_ table only. Rows in calendars_share_ are kept.
        return removeAll("calendars_");
    }

    /**
     * 删除指定用户的日历分享数据
     */
    public boolean removeCalendarShare(String calendarId, String userId) {
        SQLiteDatabase db = getWritableDatabase();

        // Returns true when at least one row matched, and false when nothing was deleted.
        int rows = db.delete("calendars_share_", "calendar_id=? and user_id=?", new String[]{calendarId, userId});

        return 0 != rows;
    }

    public boolean removeAllCalendarShare(String calendarId) {
        SQLiteDatabase db = getWritableDatabase();

        // Deletes the shares of every user for this calendar, and returns false when the calendar
        // had none.
        int rows = db.delete("calendars_share_", "calendar_id=?", new String[]{calendarId});

        return 0 != rows;
    }

}
