package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.db.SQLiteDatabase;

/** The bing_message_favor_ table: the ids of the bing messages the user marked as favourite. */
public class BingFavorDbHelper implements DBHelper {

    public static final String TABLE_NAME = "bing_message_favor_";
    public static final String MSG_ID = "msg_id_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " ( " + MSG_ID + " text primary key )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static ContentValues getContentValues(String msgId) {
        ContentValues values = new ContentValues();
        values.put(MSG_ID, msgId);
        return values;
    }

    public static String fromCursor(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(MSG_ID));
    }
}
