/*
 * Stores and reads read receipts, with one table per session, created on demand from
 * ReceiptDBHelper's create statement. batchInsertReceipt first makes sure the table of every
 * receipt's session exists, then writes all the receipts in one transaction.
 * queryGroupReceiptMessages makes sure the session's table exists before selecting, so a session
 * without receipts yields an empty list instead of an SQL error.
 */
package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.ReceiptDBHelper;

import java.util.ArrayList;
import java.util.List;

/** Read receipts, one table a session identifier (the receipt's sessionIdentifier). */
public class ReceiptRepository extends W6sBaseRepository {

    private static final ReceiptRepository sInstance = new ReceiptRepository();

    public static ReceiptRepository getInstance() {
        return sInstance;
    }

    public void createReceiptMessageIfNecessary(String identifier) {
        getWritableDatabase().execSQL(ReceiptDBHelper.getCreateTableSql(ReceiptMessage.getMessageTableName(identifier)));
    }

    /** Stores each receipt in the table of its session, all or none. */
    public boolean batchInsertReceipt(List<ReceiptMessage> receiptMessages) {
        SQLiteDatabase db = getWritableDatabase();
        for (ReceiptMessage receiptMessage : receiptMessages) {
            // The tables are created before the transaction begins, so they remain even when the
            // batch is rolled back.
            createReceiptMessageIfNecessary(receiptMessage.sessionIdentifier);
        }
        try {
            db.beginTransaction();
            for (ReceiptMessage receiptMessage : receiptMessages) {
                // 5: replace on conflict
                db.insertWithOnConflict(ReceiptMessage.getMessageTableName(receiptMessage.sessionIdentifier), null, ReceiptDBHelper.getContentValues(receiptMessage), 5);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("Result", e.getLocalizedMessage());
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /** The receipts of a message in the session; with a user id, only that user's. */
    public List<ReceiptMessage> queryGroupReceiptMessages(String identifier, String msgId, String userId) {
        createReceiptMessageIfNecessary(identifier);
        String sql = "select * from " + ReceiptMessage.getMessageTableName(identifier) + " where " + ReceiptDBHelper.MSG_ID + " = ?";
        String[] args = new String[]{msgId};
        // With a null user id the filter is on the message alone, so every user's receipt for it
        // is returned. The args array is rebuilt so that the two placeholders line up with their
        // values.
        if (null != userId) {
            sql += " and " + ReceiptDBHelper.RECEIVE_FROM + " = ?";
            args = new String[]{msgId, userId};
        }
        List<ReceiptMessage> receipts = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                receipts.add(ReceiptDBHelper.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return receipts;
    }
}
