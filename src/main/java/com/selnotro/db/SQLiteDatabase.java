/*
 * Wraps an Android SQLite database and forwards each call unchanged to it, so callers work with
 * this type rather than the platform class. The wrapper keeps no state beyond the wrapped handle;
 * transactions, conflict handling and return values are the platform's own.
 */
package com.selnotro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

/**
 * The app's database handle: a thin wrapper over Android's SQLiteDatabase with the calls the
 * repositories and db helpers use, so the store behind it can be swapped (e.g. for an encrypted one).
 */
public class SQLiteDatabase {

    /**
     * These mirror the platform's constants so callers of insertWithOnConflict and
     * updateWithOnConflict need not import the platform class.
     */
    public static final int CONFLICT_NONE = android.database.sqlite.SQLiteDatabase.CONFLICT_NONE;
    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

    /**
     * Every method below delegates to this handle, so calls only work while it is open.
     */
    private final android.database.sqlite.SQLiteDatabase mDb;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * Gives access to the wrapped handle for calls this class does not forward.
     */
    public android.database.sqlite.SQLiteDatabase getDatabase() {
        return mDb;
    }

    public void execSQL(String sql) throws SQLException {
        mDb.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        mDb.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDb.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails; the platform logs a constraint
        // error rather than throwing it.
        return mDb.insert(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return mDb.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    /**
     * Inserts the row, first deleting any row it conflicts with on a unique key; returns the row
     * id or -1.
     */
    public long replace(String table, String nullColumnHack, ContentValues values) {
        return mDb.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDb.update(table, values, whereClause, whereArgs);
    }

    /** Rows changed, or -1 when the update failed. */
    public long updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return mDb.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDb.delete(table, whereClause, whereArgs);
    }

    /**
     * Begin, do the work, mark it successful, then end in a finally; ending without the mark rolls
     * the work back, and with nested calls one unmarked inner transaction rolls back the whole
     * outer one.
     */
    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }

    public boolean inTransaction() {
        return mDb.inTransaction();
    }

    public int getVersion() {
        return mDb.getVersion();
    }

    public boolean isOpen() {
        return mDb.isOpen();
    }
}
