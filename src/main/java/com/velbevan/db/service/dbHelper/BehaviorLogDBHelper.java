package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.db.SQLiteDatabase;

/**
 * The log_ table of the behavior log store: the columns the queries filter on (type, day, begin,
 * end, status, uploaded) and the whole record as json.
 */
public class BehaviorLogDBHelper implements DBHelper {

    public static final String TABLE_NAME = "log_";

    private static final Gson GSON = new Gson();

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " ( id_ text primary key, type_ text, day_ text, begin_ integer,"
                + " end_ integer, status text, uploaded_ integer default 0, data_ text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static ContentValues getContentValue(LogItem logItem) {
        ContentValues values = new ContentValues();
        values.put("id_", logItem.mId);
        values.put("type_", null == logItem.mType ? null : logItem.mType.toString());
        values.put("day_", TimeUtil.getStringForMillis(logItem.mBegin, "yyyy-MM-dd"));
        values.put("begin_", logItem.mBegin);
        values.put("end_", logItem.mEnd);
        values.put("status", null == logItem.mStatus ? null : logItem.mStatus.toString());
        values.put("data_", GSON.toJson(logItem));
        return values;
    }

    /** The record, with the end time of its column (updated apart from the json). */
    public static LogItem fromCursor(Cursor cursor) {
        LogItem logItem = GSON.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("data_")), LogItem.class);
        logItem.mEnd = cursor.getLong(cursor.getColumnIndexOrThrow("end_"));
        return logItem;
    }
}
