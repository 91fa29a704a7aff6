package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.db.SQLiteDatabase;
import com.w6s.model.favorite.FavoriteTag;

/** The favorite_tag_ table: the names of the user's favorite tags. */
public class FavoriteTagDBHelper implements DBHelper {

    public static final String TABLE_NAME = "favorite_tag_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " ( tag_name_ text primary key )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static ContentValues getContentValues(String tagName) {
        ContentValues values = new ContentValues();
        values.put("tag_name_", tagName);
        return values;
    }

    public static FavoriteTag fromCursor(Cursor cursor) {
        return new FavoriteTag(cursor.getString(cursor.getColumnIndexOrThrow("tag_name_")));
    }
}
