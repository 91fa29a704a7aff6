/*
 * Maps schedule attendees between SchedulesAttendeesData and a table keyed by schedule id,
 * logged-in user id and attendee user id. getContentValues stamps each row with the current login
 * user id. fromCursor copies back each listed column present in the cursor, leaving out
 * login_user_id. The table is created on a new database or when upgrading from below schema 490.
 */
package com.velbevan.db.service.dbHelper.calendar;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.dbHelper.DBHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.db.SQLiteDatabase;

public class ScheduleAttendeesDBHelper implements DBHelper {

    private static final String TAG = ScheduleAttendeesDBHelper.class.getSimpleName();

    public static final String TABLE_NAME = "schedules_attendees_";

    /**
     * The key allows one row per attendee per schedule per login user. The schedule id lives in a
     * column named id, the attendee state lives in a column named status, and every column, state
     * included, is text.
     */
    private static final String SQL_EXEC = "create table "+ TABLE_NAME + " ( "
            // 日程ID
            + DBColumn.SCHEDULE_ID + " text " +
            ","
            + DBColumn.LOGIN_USER_ID + " text " +
            ","
            // 用户domainId
            + DBColumn.DOMAIN_ID + " text " +
            ","
            + DBColumn.USER_ID + " text " +
            ","
            // 所属用户username
            + DBColumn.USERNAME + " text " +
            ","
            // 名称
            + DBColumn.NAME + " text " +
            ","
            // 头像
            + DBColumn.AVATAR + " text " +
            ","
            // 状态
            + DBColumn.STATE + " text " +
            ","
            + " primary key " + " ( " + DBColumn.SCHEDULE_ID + "," + DBColumn.LOGIN_USER_ID + "," + DBColumn.USER_ID + " ) "
            + " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "SQL = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int currentV) {
        // Nothing runs for databases already at 490 or above, so later column changes would not
        // reach them through this branch.
        if (oldV < 490) {
            db.execSQL(SQL_EXEC);
        }
    }

    /**
     * The cursor must be positioned on a row, and a column absent from the query leaves its field
     * unset. For example, selecting only id and user_id gives an attendee with no name, state or
     * avatar filled in.
     */
    public static SchedulesAttendeesData fromCursor(Cursor cursor) {
        SchedulesAttendeesData result = new SchedulesAttendeesData();
        int scheduleIdIndex = cursor.getColumnIndex(DBColumn.SCHEDULE_ID);
        if (-1 != scheduleIdIndex) {
            result.scheduleId = cursor.getString(scheduleIdIndex);
        }
        int domainIdIndex = cursor.getColumnIndex(DBColumn.DOMAIN_ID);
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
        // The STATE constant names the status column and fills the status field, and
        // getContentValues writes that same field back.
        int stateIndex = cursor.getColumnIndex(DBColumn.STATE);
        if (-1 != stateIndex) {
            result.status = cursor.getString(stateIndex);
        }
        int avatarIndex = cursor.getColumnIndex(DBColumn.AVATAR);
        if (-1 != avatarIndex) {
            result.avatar = cursor.getString(avatarIndex);
        }
        return result;
    }

    public static ContentValues getContentValues(SchedulesAttendeesData schedulesAttendeesData) {
        ContentValues result = new ContentValues();
        // The login user id comes from the current session, so the key keeps attendee rows saved
        // under one account apart from another's.
        result.put(DBColumn.LOGIN_USER_ID, LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication));
        result.put(DBColumn.SCHEDULE_ID, schedulesAttendeesData.scheduleId);
        result.put(DBColumn.DOMAIN_ID, schedulesAttendeesData.domainId);
        result.put(DBColumn.USER_ID, schedulesAttendeesData.userId);
        result.put(DBColumn.USERNAME, schedulesAttendeesData.username);
        result.put(DBColumn.NAME, schedulesAttendeesData.name);
        result.put(DBColumn.STATE, schedulesAttendeesData.status);
        result.put(DBColumn.AVATAR, schedulesAttendeesData.avatar);
        return result;
    }

    /**
     * SCHEDULE_ID maps to the column id, not schedule_id, so raw SQL that filters by schedule must
     * use this constant's value.
     */
    public class DBColumn {
        public static final String SCHEDULE_ID = "id";
        public static final String LOGIN_USER_ID = "login_user_id";
        // 用户domainId
        public static final String DOMAIN_ID = "domain_id";
        public static final String USER_ID = "user_id";
        public static final String USERNAME = "username";
        public static final String NAME = "name";
        public static final String STATE = "status";
        public static final String AVATAR = "avatar";
    }
}
