package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.bing.BingUnread;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * What the login user has not read of the bings: a bing not yet confirmed (a row whose message id
 * is the bing's own id) and the replies not yet read (rows of the reply ids, flagged when they
 * mention the user).
 */
public class BingUnreadRepository extends W6sBaseRepository {

    public static final String TABLE_NAME = "unread_bing_";
    private static final String BING_ID = "bing_id_";
    private static final String MSG_ID = "msg_id_";
    private static final String AT = "at_";

    private static final BingUnreadRepository sInstance = new BingUnreadRepository();

    private BingUnreadRepository() {
        addDBHelper(new DBHelper() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table if not exists " + TABLE_NAME + " (" + BING_ID + " text, " + MSG_ID + " text, " + AT
                        + " integer, primary key (" + BING_ID + ", " + MSG_ID + "))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        });
    }

    public static BingUnreadRepository getInstance() {
        return sInstance;
    }

    /** A reply of the bing that the user has not read; AT when it mentions the user. */
    public boolean insertUnread(String bingId, String msgId, BingRoomReplyNotice notice) {
        ContentValues values = new ContentValues();
        values.put(BING_ID, bingId);
        values.put(MSG_ID, msgId);
        values.put(AT, BingRoomReplyNotice.AT == notice ? 1 : 0);
        return getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** New bings, each unconfirmed. */
    public boolean batchInsertBingUnread(List<String> bingIds) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String bingId : bingIds) {
                ContentValues values = new ContentValues();
                values.put(BING_ID, bingId);
                values.put(MSG_ID, bingId);
                values.put(AT, 0);
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** The user confirmed the bing. */
    public void removeBingConfirmUnread(String bingId) {
        getWritableDatabase().delete(TABLE_NAME, BING_ID + " = ? and " + MSG_ID + " = ?", new String[]{bingId, bingId});
    }

    /** All replies of the bing read. */
    public void removeBingAllReplyUnread(String bingId) {
        getWritableDatabase().delete(TABLE_NAME, BING_ID + " = ? and " + MSG_ID + " != ?", new String[]{bingId, bingId});
    }

    /** Those replies of the bing read (or withdrawn). */
    public void batchRemoveBingUnread(String bingId, Set<String> msgIds) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String msgId : msgIds) {
                db.delete(TABLE_NAME, BING_ID + " = ? and " + MSG_ID + " = ?", new String[]{bingId, msgId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The unread replies of the bing. */
    public List<BingUnread> queryBingUnreadList(String bingId) {
        List<BingUnread> unreadList = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("select " + MSG_ID + ", " + AT + " from " + TABLE_NAME
                + " where " + BING_ID + " = ? and " + MSG_ID + " != ?", new String[]{bingId, bingId})) {
            while (cursor.moveToNext()) {
                unreadList.add(new BingUnread().setUnreadId(cursor.getString(0)).setAt(1 == cursor.getInt(1)));
            }
        }
        return unreadList;
    }

    /** How many bings have something unread. */
    public int queryTotallyCount() {
        try (Cursor cursor = getReadableDatabase().rawQuery("select count(distinct " + BING_ID + ") from " + TABLE_NAME, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
