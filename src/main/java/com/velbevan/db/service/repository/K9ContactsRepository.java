/*
 * Reads and writes rows of the K9Contacts_ table through the databases supplied by
 * W6sBaseRepository, with K9ContactsDBHelper converting between rows and K9Contacts objects. Three
 * list queries (by mail_box_id_, by contact_name, or unfiltered) each walk a cursor into a new
 * list and close that cursor in a finally block. getCursorByFilter instead hands an open cursor to
 * its caller. batchInsertK9Contacts upserts a whole list inside one transaction.
 */
package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.K9ContactsDBHelper;
import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class K9ContactsRepository extends W6sBaseRepository {

    static {
        // Static initializers run in textual order, so this helper is registered with the base
        // class before sInstance is constructed.
        addDBHelper(new K9ContactsDBHelper());
    }
    public static final String TAG = K9ContactsRepository.class.getSimpleName();
    public static K9ContactsRepository sInstance = new K9ContactsRepository();

    /**
     * Returns the eagerly created instance; a new one is built under the lock on TAG only if the
     * public sInstance field has been set to null.
     */
    public static K9ContactsRepository getInstance() {
        synchronized (TAG) {
            if (null == sInstance) {
                sInstance = new K9ContactsRepository();
            }
            return sInstance;
        }

    }

    public List<K9Contacts> getK9ContactsListByMailBox(String domain){
        List<K9Contacts> K9Contactslist = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(
                    "select * from K9Contacts_" +
                            " where mail_box_id_" +
                            "=?", new String[]{domain});
            // No matches give an empty list, never null, and the finally block closes the cursor
            // even if row mapping throws.
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    K9Contactslist.add(K9ContactsDBHelper.fromCursor(cursor));
                }
            }
        }finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return K9Contactslist;
    }

    public List<K9Contacts> getK9ContactsListByMailBoxName(String mailboxname){
        List<K9Contacts> K9Contactslist = new ArrayList<>();
        Cursor cursor = null;
        try {
            // This filters on contact_name, not mail_box_id_, so the argument is compared with
            // contact names.
            cursor = getReadableDatabase().rawQuery(
                    "select * from K9Contacts_" +
                            " where contact_name" +
                            "=?", new String[]{mailboxname});
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    K9Contactslist.add(K9ContactsDBHelper.fromCursor(cursor));
                }
            }
        }finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return K9Contactslist;
    }
    public List<K9Contacts> getK9ContactsListAll(){
        List<K9Contacts> K9Contactslist = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase().rawQuery(
                    "select * from K9Contacts_",null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    K9Contactslist.add(K9ContactsDBHelper.fromCursor(cursor));
                }
            }
        }finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return K9Contactslist;
    }

    /**
     * The caller owns the returned cursor and must close it. constraint must be non-null because
     * toString is called on it; for example identifier "box1" and constraint "ann" bind the
     * pattern "%ann%", which matches any address containing ann within that mailbox.
     */
    public Cursor getCursorByFilter(String identifier, CharSequence constraint) {
        Cursor cursor = getReadableDatabase().rawQuery("select * from K9Contacts_ where mail_box_id_=? and contact_addr_ like ?",
                new String[]{identifier,"%" + constraint.toString() + "%"});
        return cursor;
    }

    public boolean batchInsertK9Contacts(List<K9Contacts> k9ContactsList){
        boolean result = false;
        // Null or empty input returns false without opening a transaction.
        if(k9ContactsList == null || k9ContactsList.isEmpty()){
            return false;
        }



        SQLiteDatabase db = getWritableDatabase();
        try{
            db.beginTransaction();
            for (K9Contacts k9Contact : k9ContactsList){
                // 5: replace on conflict
                getWritableDatabase().insertWithOnConflict("K9Contacts_", null, K9ContactsDBHelper.getContentValues(k9Contact), 5);

            }
            // Reached only if every insert succeeded; an exception skips this and leaves result
            // false, and endTransaction runs either way.
            db.setTransactionSuccessful();
            result = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();

        }

        return result;

    }
}
