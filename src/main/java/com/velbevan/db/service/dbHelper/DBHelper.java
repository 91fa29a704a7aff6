package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

/** The tables of one feature: created with the database, and moved on when its version rises. */
public interface DBHelper {

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
