package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.selnotro.db.SQLiteDatabase;

/** The K9Contacts_ table: the addresses a mail box has seen, one row an address of a mail box. */
public class K9ContactsDBHelper implements DBHelper {

    public static final String TABLE_NAME = "K9Contacts_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " ( mail_box_id_ text, contact_name text, contact_addr_ text, primary key ( mail_box_id_, contact_addr_ ) )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static ContentValues getContentValues(K9Contacts contact) {
        ContentValues values = new ContentValues();
        values.put("mail_box_id_", contact.mailBoxId);
        values.put("contact_name", contact.contactName);
        values.put("contact_addr_", contact.contactAddr);
        return values;
    }

    public static K9Contacts fromCursor(Cursor cursor) {
        K9Contacts contact = new K9Contacts();
        contact.mailBoxId = cursor.getString(cursor.getColumnIndexOrThrow("mail_box_id_"));
        contact.contactName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
        contact.contactAddr = cursor.getString(cursor.getColumnIndexOrThrow("contact_addr_"));
        return contact;
    }
}
