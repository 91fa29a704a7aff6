package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.db.SQLiteDatabase;

/** The K9Accounts_ table: the mail accounts of the mail module, keyed by their uuid, with the app user who set them up. */
public class K9DBHelper implements DBHelper {

    public static final String TABLE_NAME = "K9Accounts_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " ( account_uuid_ text primary key, identifier_ text, email_ text, name_ text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static ContentValues getContentValues(K9Account account) {
        ContentValues values = new ContentValues();
        values.put("account_uuid_", account.accountuuid);
        values.put("identifier_", account.identifier);
        values.put("email_", account.email);
        values.put("name_", account.name);
        return values;
    }

    public static K9Account fromCursor(Cursor cursor) {
        K9Account account = new K9Account();
        account.accountuuid = cursor.getString(cursor.getColumnIndexOrThrow("account_uuid_"));
        account.identifier = cursor.getString(cursor.getColumnIndexOrThrow("identifier_"));
        account.email = cursor.getString(cursor.getColumnIndexOrThrow("email_"));
        account.name = cursor.getString(cursor.getColumnIndexOrThrow("name_"));
        return account;
    }
}
