package com.velbevan.db.service;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.dbHelper.BehaviorLogDBHelper;

/**
 * Base of the behavior log store: a database of its own (behavior_log.db, its one table made by
 * BehaviorLogDBHelper), apart from the app's, so the logs outlive a logout.
 */
public class BehaviorLogBaseRepository {

    public static final String DB_NAME = "behavior_log.db";
    public static final int DB_VERSION = 1;

    private static OpenHelper sOpenHelper;

    private static synchronized OpenHelper openHelper() {
        if (null == sOpenHelper) {
            sOpenHelper = new OpenHelper(BaseApplicationLike.baseApplication);
        }
        return sOpenHelper;
    }

    public static SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(openHelper().getWritableDatabase());
    }

    public static SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(openHelper().getReadableDatabase());
    }

    /** The value quoted for an sql text (quotes inside doubled). */
    protected static String getInStringParams(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    private static final class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            new BehaviorLogDBHelper().onCreate(new SQLiteDatabase(db));
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            new BehaviorLogDBHelper().onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
        }
    }
}
