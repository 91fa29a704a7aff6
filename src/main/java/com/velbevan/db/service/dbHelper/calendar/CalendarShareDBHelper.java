/*
 * Records who each calendar is shared with, one row per calendar, logged-in user and shared user,
 * and converts between CalendarSharesData and table rows. getContentValues stamps each row with
 * the current login user id and converts the disabled flag through CalendarDetailData.valueOf.
 * fromCursor reads back the columns present in the cursor and converts disabled the same way. The
 * table is created on a new database or when upgrading from below schema 490.
 */
package com.velbevan.db.service.dbHelper.calendar;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.dbHelper.DBHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.db.SQLiteDatabase;

public class CalendarShareDBHelper implements DBHelper {

    private static final String TAG = CalendarShareDBHelper.class.getSimpleName();

    public static final String TABLE_NAME = "calendars_share_";

    /**
     * The three-column key lets one calendar hold many shared users for each login user, while the
     * same user on the same calendar under the same login user stays one row. The trailing space
     * in DOMAIN_ID only adds whitespace before the type here, so the column is created as
     * domain_id.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME +" ( "
            // 日历ID
            + DBColumn.CALENDAR_ID +  " text " +
            ","
            // 用户ID
            + DBColumn.LOGIN_USER_ID +  " text "+
            ","
            // 用户domainId
            + DBColumn.DOMAIN_ID  +  " text "+
            ","
            + DBColumn.USER_ID +  " text "+
            ","
            + DBColumn.USERNAME + " text " +
            ","
            + DBColumn.NAME + " text " +
            ","
            + DBColumn.ROLE + " text " +
            ","
            // 头像
            + DBColumn.AVATAR + " text " +
            ","
            // 是否屏蔽
            + DBColumn.DISABLED +  " integer " +
            ","
            + " primary key " + " ( " + DBColumn.CALENDAR_ID + "," + DBColumn.LOGIN_USER_ID + "," + DBColumn.USER_ID + " ) "
            + " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "SQL = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    /**
     * Nothing runs for databases already at 490 or above, so a later change to this table's
     * columns would not reach them through this method.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int currentV) {
        if (oldV < 490) {
            db.execSQL(SQL_EXEC);
        }
    }

    /**
     * The cursor must be on a row, and any column missing from it leaves that field unset.
     * login_user_id is not copied into the result.
     */
    public static CalendarSharesData fromCursor(Cursor cursor) {
        CalendarSharesData result = new CalendarSharesData();
        int calendarIdIndex = cursor.getColumnIndex(DBColumn.CALENDAR_ID);
        if (-1 != calendarIdIndex) {
            result.calendarId = cursor.getString(calendarIdIndex);
        }
        // the key carries a trailing space, the cursor's column name does not
        int domainIdIndex = cursor.getColumnIndex(DBColumn.DOMAIN_ID.trim());
        if (-1 != domainIdIndex) {
            result.domainId = cursor.getString(domainIdIndex);
        }
        int userIdIndex = cursor.getColumnIndex(DBColumn.USER_ID);
        if (-1 != userIdIndex) {
            result.userId = cursor.getString(userIdIndex);
        }
        int usernameIndex = cursor.getColumnIndex(DBColumn.USERNAME);
        if (-1 != usernameIndex) {
            result.username = cursor.getString(usernameIndex);
        }
        int nameIndex = cursor.getColumnIndex(DBColumn.NAME);
        if (-1 != nameIndex) {
            result.name = cursor.getString(nameIndex);
        }
        int avatarIndex = cursor.getColumnIndex(DBColumn.AVATAR);
        if (-1 != avatarIndex) {
            result.avatar = cursor.getString(avatarIndex);
        }
        int roleIndex = cursor.getColumnIndex(DBColumn.ROLE);
        if (-1 != roleIndex) {
            result.role = cursor.getString(roleIndex);
        }
        int disabledIndex = cursor.getColumnIndex(DBColumn.DISABLED);
        if (-1 != disabledIndex) {
            // disabled passes through CalendarDetailData.valueOf both here and in
            // getContentValues, so reading and writing both depend on that conversion.
            result.disabled = CalendarDetailData.valueOf(cursor.getInt(disabledIndex));
        }
        return result;
    }

    public static ContentValues getContentValues(CalendarSharesData calendarShareData) {
        ContentValues result = new ContentValues();
        result.put(DBColumn.CALENDAR_ID, calendarShareData.calendarId);
        // The login user id comes from the current session, not from the share data, so saving the
        // same share under two accounts yields two rows.
        result.put(DBColumn.LOGIN_USER_ID, LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication));
        result.put(DBColumn.DOMAIN_ID, calendarShareData.domainId);
        result.put(DBColumn.USER_ID, calendarShareData.userId);
        result.put(DBColumn.USERNAME, calendarShareData.username);
        result.put(DBColumn.NAME, calendarShareData.name);
        result.put(DBColumn.ROLE, calendarShareData.role);
        result.put(DBColumn.AVATAR, calendarShareData.avatar);
        // The field is converted before storing rather than put as is, matching the conversion
        // fromCursor applies when reading.
        result.put(DBColumn.DISABLED, CalendarDetailData.valueOf(calendarShareData.disabled));
        return result;
    }

    public class DBColumn {
        public static final String CALENDAR_ID = "calendar_id";
        public static final String LOGIN_USER_ID = "login_user_id";
        // 用户domainId
        public static final String DOMAIN_ID  = "domain_id ";
        public static final String USER_ID = "user_id";
        public static final String USERNAME = "username";
        public static final String NAME = "name";
        public static final String ROLE = "role";
        public static final String AVATAR = "avatar";
        public static final String DISABLED = "disabled";
    }
}
