/*
 * Creates and maintains an SQLite table that caches calendar schedules, and converts rows between
 * that table and SchedulesListData objects. onCreate and onUpgrade run the single create
 * statement, fromCursor reads one cursor row back into a model, and getContentValues builds the
 * column values a caller passes to an insert or update. Rows are keyed by schedule id together
 * with the current login user id, so each signed-in user keeps a separate copy of the same
 * schedule. The exclude and attachment lists are not spread over columns but kept as Gson JSON
 * text. The reminder and owner data are flattened into plain columns.
 */
package com.velbevan.db.service.dbHelper.calendar;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.velbevan.db.service.dbHelper.DBHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesReminderData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.db.SQLiteDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state: the database calls go through the DBHelper callbacks, and the row
 * conversions are static so callers can use them without an instance.
 */
public class ScheduleDBHelper implements DBHelper {

    private static final String TAG = ScheduleDBHelper.class.getSimpleName();

    public static final String TABLE_NAME = "schedules_";

    /**
     * Column names shared by the create statement, the cursor reader and the values writer, so
     * renaming a constant renames the column in all three places at once.
     */
    public class DBColumn {
        public static final String SCHEDULE_ID = "id";
        public static final String LOGIN_USER_ID = "login_user_id";
        public static final String BEGIN_TIME = "begin_time";
        public static final String SPAN_DAYS = "span_days";
        public static final String END_TIME = "end_time";
        public static final String BEGIN_DATE = "begin_date";
        public static final String END_DATE = "end_date";
        public static final String CREATE_TIME = "create_time";
        public static final String MODIFY_TIME = "modify_time";
        public static final String REFRESH_TIME = "refresh_time";
        public static final String REMIND = "remind";
        public static final String REMIND_BEFORE_SECONDS = "remind_before_seconds";
        public static final String CALENDAR_ID = "calendar_id";
        public static final String SUMMARY = "summary";
        /**
         * Maps to the model's scheduleId, which is stored separately from the row id in the
         * primary key.
         */
        public static final String OWNER_SCHEDULE_ID = "schedule_id";
        public static final String OWNER_DOMAIN_ID = "owner_domain_id";
        public static final String OWNER_USERNAME = "owner_username";
        public static final String OWNER_NAME = "owner_name";
        public static final String OWNER_USER_ID = "owner_user_id";
        public static final String OWNER_OPERATOR = "owner_operator";
        public static final String OWNER_AVATAR = "owner_avatar";
        public static final String DOMAIN_ID = "domain_id";
        public static final String USER_ID = "user_id";
        public static final String USERNAME = "username";
        public static final String NAME = "name";
        public static final String STATUS = "status";
        public static final String FULL_TIME = "full_time";
        public static final String DESCRIPTION = "description";
        public static final String LOCATION = "location";
        public static final String DISABLED = "disabled";
        public static final String EXCLUDES = "excludes";
        public static final String ATTACHMENTS = "attachments";
        public static final String REPEAT_TYPE = "repeat_type";
        public static final String DISCUSSION_ID = "discussion_id";
    }

    /**
     * The composite primary key (id, login_user_id) lets the same schedule id appear once per
     * login user; a second insert for the same pair conflicts unless the caller uses a replace or
     * update.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.SCHEDULE_ID + " text ,"
            + DBColumn.LOGIN_USER_ID + " text ,"
            + DBColumn.BEGIN_TIME + " integer ,"
            + DBColumn.SPAN_DAYS + " integer ,"
            + DBColumn.END_TIME + " integer ,"
            + DBColumn.BEGIN_DATE + " integer ,"
            + DBColumn.END_DATE + " integer ,"
            + DBColumn.CREATE_TIME + " integer ,"
            + DBColumn.MODIFY_TIME + " integer ,"
            + DBColumn.REFRESH_TIME + " integer ,"
            + DBColumn.REMIND + " integer ,"
            + DBColumn.REMIND_BEFORE_SECONDS + " integer ,"
            + DBColumn.CALENDAR_ID + " text ,"
            + DBColumn.SUMMARY + " text ,"
            + DBColumn.OWNER_SCHEDULE_ID + " text ,"
            + DBColumn.OWNER_DOMAIN_ID + " text ,"
            + DBColumn.OWNER_USERNAME + " text ,"
            + DBColumn.OWNER_NAME + " text ,"
            + DBColumn.OWNER_USER_ID + " text ,"
            + DBColumn.OWNER_OPERATOR + " text ,"
            + DBColumn.OWNER_AVATAR + " text ,"
            + DBColumn.DOMAIN_ID + " text ,"
            + DBColumn.USER_ID + " text ,"
            + DBColumn.USERNAME + " text ,"
            + DBColumn.NAME + " text ,"
            + DBColumn.STATUS + " text ,"
            + DBColumn.FULL_TIME + " integer ,"
            + DBColumn.DESCRIPTION + " text ,"
            + DBColumn.LOCATION + " text ,"
            + DBColumn.DISABLED + " integer ,"
            + DBColumn.EXCLUDES + " blob ,"
            + DBColumn.ATTACHMENTS + " blob ,"
            + DBColumn.REPEAT_TYPE + " text ,"
            + DBColumn.DISCUSSION_ID + " text ,"
            + " primary key  ( " + DBColumn.SCHEDULE_ID + "," + DBColumn.LOGIN_USER_ID + " ) "
            + " ) ";


    /**
     * Runs the create statement on a fresh database, logging the full SQL first so the schema in
     * use can be checked in the log.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "SQL = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    /**
     * Creates the table on upgrade only for databases below version 490; for example oldVersion
     * 489 runs the create and 490 returns at once. The statement has no "if not exists" clause, so
     * running it where the table already exists would fail, which the version check prevents.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // the table does not exist in databases older than version 490
        if (oldVersion >= 490) {
            return;
        }
        db.execSQL(SQL_EXEC);
    }

    /**
     * Reads the row the cursor currently points at, so the caller must move the cursor to a row
     * first. Every column is looked up by name and skipped when getColumnIndex returns -1, which
     * lets a query that selects only some columns still produce a model, with the missing fields
     * left at their defaults.
     */
    public static SchedulesListData fromCursor(Cursor cursor) {
        SchedulesListData itemData = new SchedulesListData();
        int keyIndex = cursor.getColumnIndex(DBColumn.SCHEDULE_ID);
        if (-1 != keyIndex) {
            itemData.id = cursor.getString(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.OWNER_SCHEDULE_ID);
        if (-1 != keyIndex) {
            itemData.scheduleId = cursor.getString(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.SPAN_DAYS);
        if (-1 != keyIndex) {
            itemData.spanDays = cursor.getInt(keyIndex);
        }

        keyIndex = cursor.getColumnIndex(DBColumn.BEGIN_TIME);
        if (-1 != keyIndex) {
            itemData.beginTime = cursor.getInt(keyIndex);
        }

        keyIndex = cursor.getColumnIndex(DBColumn.END_TIME);
        if (-1 != keyIndex) {
            itemData.endTime = cursor.getInt(keyIndex);
        }

        keyIndex = cursor.getColumnIndex(DBColumn.BEGIN_DATE);
        if (-1 != keyIndex) {
            itemData.beginDate = cursor.getInt(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.END_DATE);
        if (-1 != keyIndex) {
            itemData.endDate = cursor.getInt(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.CREATE_TIME);
        if (-1 != keyIndex) {
            itemData.createTime = cursor.getLong(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.MODIFY_TIME);
        if (-1 != keyIndex) {
            itemData.modifyTime = cursor.getLong(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.REFRESH_TIME);
        if (-1 != keyIndex) {
            itemData.refreshTime = cursor.getLong(keyIndex);
        }

        keyIndex = cursor.getColumnIndex(DBColumn.REPEAT_TYPE);
        if (-1 != keyIndex) {
            itemData.repeatType = cursor.getString(keyIndex);
        }

        keyIndex = cursor.getColumnIndex(DBColumn.DISCUSSION_ID);
        if (-1 != keyIndex) {
            itemData.discussionId = cursor.getString(keyIndex);
        }

        // The reminder object is built and assigned even when neither reminder column is in the
        // cursor, so itemData.reminder is never null after this method.
        SchedulesReminderData reminderData = new SchedulesReminderData();

        keyIndex = cursor.getColumnIndex(DBColumn.REMIND);
        if (-1 != keyIndex) {
            // The stored integer is converted through SchedulesListData.valueOf, the same
            // conversion used for fullTime and disabled below.
            reminderData.remind = SchedulesListData.valueOf(cursor.getInt(keyIndex));
        }
        keyIndex = cursor.getColumnIndex(DBColumn.REMIND_BEFORE_SECONDS);
        if (-1 != keyIndex) {
            reminderData.remindBeforeSeconds = cursor.getInt(keyIndex);
        }
        itemData.reminder = reminderData;

        // The column is declared blob but holds the JSON text written by getContentValues, so it
        // is read back with getString.
        keyIndex = cursor.getColumnIndex(DBColumn.EXCLUDES);
        if (-1 != keyIndex) {
            String excludes = cursor.getString(keyIndex);
            // A null or empty string leaves excludes untouched rather than parsing. Stored JSON
            // "null" passes this check, and Gson turns it back into null.
            if (!TextUtils.isEmpty(excludes)) {
                // The raw ArrayList cast relies on Gson building an ArrayList when asked for a
                // List type.
                itemData.excludes = (ArrayList) new Gson().fromJson(excludes, new TypeToken<List<ExcludeBaseData>>() {}.getType());
            }
        }

        keyIndex = cursor.getColumnIndex(DBColumn.CALENDAR_ID);
        if (-1 != keyIndex) {
            itemData.calendarId = cursor.getString(keyIndex);
        }

        keyIndex = cursor.getColumnIndex(DBColumn.SUMMARY);
        if (-1 != keyIndex) {
            itemData.summary = cursor.getString(keyIndex);
        }

        // Like the reminder, the owner object is always created, so ownerData is non-null even
        // when no owner columns were selected.
        SchedulesOwnerData ownerData = new SchedulesOwnerData();
        keyIndex = cursor.getColumnIndex(DBColumn.OWNER_DOMAIN_ID);
        if (-1 != keyIndex) {
            ownerData.domainId = cursor.getString(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.OWNER_USERNAME);
        if (-1 != keyIndex) {
            ownerData.username = cursor.getString(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.OWNER_NAME);
        if (-1 != keyIndex) {
            ownerData.name = cursor.getString(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.OWNER_USER_ID);
        if (-1 != keyIndex) {
            ownerData.userId = cursor.getString(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.OWNER_OPERATOR);
        if (-1 != keyIndex) {
            ownerData.operator = cursor.getString(keyIndex);
        }
        itemData.ownerData = ownerData;

        keyIndex = cursor.getColumnIndex(DBColumn.DOMAIN_ID);
        if (-1 != keyIndex) {
            itemData.domainId = cursor.getString(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.USER_ID);
        if (-1 != keyIndex) {
            itemData.userId = cursor.getString(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.USERNAME);
        if (-1 != keyIndex) {
            itemData.username = cursor.getString(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.NAME);
        if (-1 != keyIndex) {
            itemData.name = cursor.getString(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.STATUS);
        if (-1 != keyIndex) {
            itemData.status = cursor.getString(keyIndex);
        }

        keyIndex = cursor.getColumnIndex(DBColumn.FULL_TIME);
        if (-1 != keyIndex) {
            itemData.fullTime = SchedulesListData.valueOf(cursor.getInt(keyIndex));
        }
        keyIndex = cursor.getColumnIndex(DBColumn.DISABLED);
        if (-1 != keyIndex) {
            itemData.disabled = SchedulesListData.valueOf(cursor.getInt(keyIndex));
        }

        keyIndex = cursor.getColumnIndex(DBColumn.DESCRIPTION);
        if (-1 != keyIndex) {
            itemData.description = cursor.getString(keyIndex);
        }
        keyIndex = cursor.getColumnIndex(DBColumn.LOCATION);
        if (-1 != keyIndex) {
            itemData.location = cursor.getString(keyIndex);
        }

        // Attachments follow the same JSON-in-blob scheme as excludes: an empty value skips
        // parsing, and a non-empty one is decoded into a list of SchedulesAttachmentsData.
        keyIndex = cursor.getColumnIndex(DBColumn.ATTACHMENTS);
        if (-1 != keyIndex) {
            String temp = cursor.getString(keyIndex);
            if (!TextUtils.isEmpty(temp)) {
                itemData.attachments = (ArrayList) new Gson().fromJson(temp, new TypeToken<List<SchedulesAttachmentsData>>() {}.getType());
            }
        }
        return itemData;
    }

    /**
     * Builds the values for one row, including both primary key columns, so the result can be
     * handed straight to an insert or replace. updateRefreshTime decides whether the refresh
     * column is stamped with the current time.
     */
    public static ContentValues getContentValues(SchedulesListData data, boolean updateRefreshTime) {
        ContentValues contentValues = new ContentValues();
        // The login user id comes from the process-wide LoginUserInfo instance, not from data, so
        // a row is always filed under whoever is signed in when this runs.
        contentValues.put(DBColumn.LOGIN_USER_ID, LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication));
        contentValues.put(DBColumn.SCHEDULE_ID, data.id);
        contentValues.put(DBColumn.OWNER_SCHEDULE_ID, data.scheduleId);

        contentValues.put(DBColumn.SPAN_DAYS, data.spanDays);
        // The begin and end times and dates are stored as Long values.
        contentValues.put(DBColumn.BEGIN_TIME, Long.valueOf(data.beginTime));
        contentValues.put(DBColumn.END_TIME, Long.valueOf(data.endTime));
        contentValues.put(DBColumn.BEGIN_DATE, Long.valueOf(data.beginDate));
        contentValues.put(DBColumn.END_DATE, Long.valueOf(data.endDate));

        contentValues.put(DBColumn.CREATE_TIME, data.createTime);
        contentValues.put(DBColumn.MODIFY_TIME, data.modifyTime);

        // When the flag is false the refresh column is left out entirely. An update then keeps the
        // row's existing refresh time, while an insert leaves that column null.
        if (updateRefreshTime) {
            contentValues.put(DBColumn.REFRESH_TIME, TimeUtil.getCurrentTimeInMillis());
        }

        contentValues.put(DBColumn.CALENDAR_ID, data.calendarId);
        contentValues.put(DBColumn.SUMMARY, data.summary);

        contentValues.put(DBColumn.REPEAT_TYPE, data.repeatType);

        contentValues.put(DBColumn.DISCUSSION_ID, data.discussionId);

        // With no owner object the five owner columns are omitted, so an update keeps their old
        // values instead of clearing them.
        if (null != data.ownerData) {
            contentValues.put(DBColumn.OWNER_DOMAIN_ID, data.ownerData.domainId);
            contentValues.put(DBColumn.OWNER_USERNAME, data.ownerData.username);
            contentValues.put(DBColumn.OWNER_NAME, data.ownerData.name);
            contentValues.put(DBColumn.OWNER_USER_ID, data.ownerData.userId);
            contentValues.put(DBColumn.OWNER_OPERATOR, data.ownerData.operator);
        }

        // The same rule applies to the reminder: a null reminder leaves both reminder columns out
        // of the values.
        if (null != data.reminder) {
            contentValues.put(DBColumn.REMIND, data.reminder.remind);
            contentValues.put(DBColumn.REMIND_BEFORE_SECONDS, Long.valueOf(data.reminder.remindBeforeSeconds));
        }
        contentValues.put(DBColumn.DOMAIN_ID, data.domainId);
        contentValues.put(DBColumn.USER_ID, data.userId);
        contentValues.put(DBColumn.USERNAME, data.username);
        contentValues.put(DBColumn.NAME, data.name);
        contentValues.put(DBColumn.STATUS, data.status);

        contentValues.put(DBColumn.FULL_TIME, data.fullTime);
        contentValues.put(DBColumn.DESCRIPTION, data.description);
        contentValues.put(DBColumn.LOCATION, data.location);
        contentValues.put(DBColumn.DISABLED, data.disabled);

        // Both lists are written as JSON text even when null. Gson writes a null list as the text
        // null, which fromCursor turns back into a null list.
        contentValues.put(DBColumn.ATTACHMENTS, new Gson().toJson(data.attachments));
        contentValues.put(DBColumn.EXCLUDES, new Gson().toJson(data.excludes));
        return contentValues;
    }

}
