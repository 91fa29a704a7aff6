/*
 * Maps calendar records between CalendarDetailData objects and a SQLite table keyed by calendar id
 * together with the logged-in user's id. The create statement runs when the database is new or is
 * upgraded from a schema below 490. getContentValues flattens a calendar and its nested owner into
 * column values. It stamps them with the current login user id and a refresh time. fromCursor
 * rebuilds the object from whichever of those columns a query returned. The nested DBColumn
 * constants supply the column names to both directions and to the create statement.
 */
package com.velbevan.db.service.dbHelper.calendar;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.dbHelper.DBHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarOwnerData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.db.SQLiteDatabase;

public class CalendarDBHelper implements DBHelper {

    private static final String TAG = CalendarDBHelper.class.getSimpleName();

    public static final String TABLE_NAME = "calendars_";

    /**
     * The composite key (calendar_id, user_id) lets the same calendar be stored once per logged-in
     * user, and a second row with the same pair conflicts with the key. Times and the disabled and
     * selected flags are integer columns, and the rest are text.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            // 日历ID
            + DBColumn.CALENDAR_ID +  " text " +
            ","
            // 用户ID
            + DBColumn.USER_ID +  " text "+
            ","
            // 日历所属domain
            + DBColumn.DOMAIN_ID +  " text "+
            ","
            // 日历名称
            + DBColumn.SUMMARY + " text " +
            ","
            // 创建者所属的domain
            + DBColumn.OWNER_DOMAIN_ID + " text " +
            ","
            + DBColumn.OWNER_USER_ID + " text " +
            ","
            + DBColumn.OWNER_USERNAME + " text " +
            ","
            + DBColumn.OWNER_NAME + " text " +
            ","
            // 日历描述
            + DBColumn.DESCRIPTION + " text " +
            ","
            // 日历创建时间
            + DBColumn.CREATE_TIME + " integer " +
            ","
            // 日历修改时间
            + DBColumn.MODIFY_TIME + " integer " +
            ","
            // 屏蔽，是否将所有的日程均屏蔽不再显示
            + DBColumn.DISABLED +  " integer " +
            ","
            // 日历刷新时间
            + DBColumn.REFRESH_TIME +  " integer " +
            ","
            // 是否被选中
            + DBColumn.SELECTED +  " integer " +
            ","
            // 日历颜色
            + DBColumn.COLOR + " text " +
            ","
            + " primary key " + " ( " + DBColumn.CALENDAR_ID + "," + DBColumn.USER_ID + " ) "
            + " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "SQL = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    /**
     * Only databases upgraded from below 490 get the table here, and from 490 on nothing runs. A
     * column added to SQL_EXEC therefore reaches only databases that are created fresh or that
     * come up from below 490.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int currentV) {
        if (oldV < 490) {
            db.execSQL(SQL_EXEC);
        }
    }

    /**
     * The cursor must already be positioned on a row. A field is filled only when getColumnIndex
     * finds its column rather than returning -1. For example, a query selecting only calendar_id
     * and summary yields an object whose other fields stay unset.
     */
    public static CalendarDetailData fromCursor(Cursor cursor) {
        CalendarDetailData result = new CalendarDetailData();

        int calendarIdIndex = cursor.getColumnIndex(DBColumn.CALENDAR_ID);
        if (-1 != calendarIdIndex) {
            result.calendarId = cursor.getString(calendarIdIndex);
        }
        int userIdIndex = cursor.getColumnIndex(DBColumn.USER_ID);
        if (-1 != userIdIndex) {
            result.userId = cursor.getString(userIdIndex);
        }
        int domainIdIndex = cursor.getColumnIndex(DBColumn.DOMAIN_ID);
        if (-1 != domainIdIndex) {
            result.domainId = cursor.getString(domainIdIndex);
        }
        int summaryIndex = cursor.getColumnIndex(DBColumn.SUMMARY);
        if (-1 != summaryIndex) {
            result.summary = cursor.getString(summaryIndex);
        }
        // The owner object is created and attached even when no owner column is present, so the
        // result always has an owner. getContentValues reads owner fields directly, so an object
        // built here can be written back.
        CalendarOwnerData calendarOwnerData = new CalendarOwnerData();
        int ownerDomainIdIndex = cursor.getColumnIndex(DBColumn.OWNER_DOMAIN_ID);
        if (-1 != ownerDomainIdIndex) {
            calendarOwnerData.domainId = cursor.getString(ownerDomainIdIndex);
        }
        int ownerUserIdIndex = cursor.getColumnIndex(DBColumn.OWNER_USER_ID);
        if (-1 != ownerUserIdIndex) {
            calendarOwnerData.userId = cursor.getString(ownerUserIdIndex);
            // Owner user id and owner name are copied both into the nested owner and into flat
            // fields on the result, so a change to one mapping must be made to both.
            result.ownerUserId = cursor.getString(ownerUserIdIndex);
        }
        int ownerUsernameIndex = cursor.getColumnIndex(DBColumn.OWNER_USERNAME);
        if (-1 != ownerUsernameIndex) {
            calendarOwnerData.username = cursor.getString(ownerUsernameIndex);
        }
        int ownerNameIndex = cursor.getColumnIndex(DBColumn.OWNER_NAME);
        if (-1 != ownerNameIndex) {
            calendarOwnerData.name = cursor.getString(ownerNameIndex);
            result.ownerName = cursor.getString(ownerNameIndex);
        }
        result.owner = calendarOwnerData;
        int descriptionIndex = cursor.getColumnIndex(DBColumn.DESCRIPTION);
        if (-1 != descriptionIndex) {
            result.description = cursor.getString(descriptionIndex);
        }
        int createTimeIndex = cursor.getColumnIndex(DBColumn.CREATE_TIME);
        if (-1 != createTimeIndex) {
            result.createTime = cursor.getLong(createTimeIndex);
        }
        int modifyTimeIndex = cursor.getColumnIndex(DBColumn.MODIFY_TIME);
        if (-1 != modifyTimeIndex) {
            result.modifyTime = cursor.getLong(modifyTimeIndex);
        }
        int refreshTimeIndex = cursor.getColumnIndex(DBColumn.REFRESH_TIME);
        if (-1 != refreshTimeIndex) {
            result.refreshTime = cursor.getLong(refreshTimeIndex);
        }

        int disabledIndex = cursor.getColumnIndex(DBColumn.DISABLED);
        if (-1 != disabledIndex) {
            result.disabled = CalendarDetailData.valueOf(cursor.getInt(disabledIndex));
        }
        int selectedIndex = cursor.getColumnIndex(DBColumn.SELECTED);
        if (-1 != selectedIndex) {
            // The selected column fills calendarDisabled, and getContentValues writes
            // calendarDisabled back into selected, so the pair survives a save and reload.
            result.calendarDisabled = CalendarDetailData.valueOf(cursor.getInt(selectedIndex));
        }
        int colorIndex = cursor.getColumnIndex(DBColumn.COLOR);
        if (-1 != colorIndex) {
            result.color = cursor.getString(colorIndex);
        }
        return result;
    }

    /**
     * user_id comes from the logged-in user, not from the calendar, so the stored key is
     * (calendarId, current login user id). owner must be non-null, because reading its fields
     * through a null reference throws NullPointerException.
     */
    public static ContentValues getContentValues(long refreshTime, CalendarDetailData calendarDetailData) {
        ContentValues result = new ContentValues();
        result.put(DBColumn.CALENDAR_ID, calendarDetailData.calendarId);
        result.put(DBColumn.USER_ID, LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication));
        result.put(DBColumn.DOMAIN_ID, calendarDetailData.domainId);
        result.put(DBColumn.SUMMARY, calendarDetailData.summary);
        result.put(DBColumn.OWNER_DOMAIN_ID, calendarDetailData.owner.domainId);
        result.put(DBColumn.OWNER_USER_ID, calendarDetailData.owner.userId);
        result.put(DBColumn.OWNER_USERNAME, calendarDetailData.owner.username);
        result.put(DBColumn.OWNER_NAME, calendarDetailData.owner.name);
        result.put(DBColumn.DESCRIPTION, calendarDetailData.description);
        result.put(DBColumn.CREATE_TIME, calendarDetailData.createTime);
        result.put(DBColumn.MODIFY_TIME, calendarDetailData.modifyTime);
        // A non-positive refreshTime stands for no supplied time. Passing 0 or -1 stores the
        // current clock in milliseconds, while passing 1500 stores 1500 unchanged.
        if (refreshTime <= 0) {
            result.put(DBColumn.REFRESH_TIME, TimeUtil.getCurrentTimeInMillis());
        } else {
            result.put(DBColumn.REFRESH_TIME, refreshTime);
        }
        result.put(DBColumn.DISABLED, calendarDetailData.disabled);
        result.put(DBColumn.SELECTED, calendarDetailData.calendarDisabled);
        result.put(DBColumn.COLOR, calendarDetailData.color);
        return result;
    }


    /**
     * Renaming a constant changes the SQL column name, so tables already created under the old
     * name would no longer match the reader or writer.
     */
    public class DBColumn {
        public static final String CALENDAR_ID = "calendar_id";
        public static final String USER_ID = "user_id";
        public static final String DOMAIN_ID = "domain_id";
        public static final String SUMMARY = "summary";
        public static final String OWNER_DOMAIN_ID = "owner_domain_id";
        public static final String OWNER_USER_ID = "owner_user_id";
        public static final String OWNER_USERNAME = "owner_username";
        public static final String OWNER_NAME = "owner_name";
        public static final String DESCRIPTION = "description";
        public static final String CREATE_TIME = "create_time";
        public static final String MODIFY_TIME = "modify_time";
        public static final String REFRESH_TIME = "refresh_time";
        public static final String DISABLED = "disabled";
        public static final String SELECTED = "selected";
        public static final String COLOR = "color";
    }
}
