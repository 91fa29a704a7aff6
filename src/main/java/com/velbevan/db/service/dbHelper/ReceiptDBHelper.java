package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;

/** Maps a read receipt (which message, read by whom, when) to a row of a receipt table and back. */
public class ReceiptDBHelper {

    public static final String MSG_ID = "msg_id_";
    public static final String RECEIVE_FROM = "receive_from_";
    public static final String TIMESTAMP = "timestamp_";

    public static String getCreateTableSql(String tableName) {
        return "create table if not exists " + tableName + " ( "
                + MSG_ID + " text, "
                + RECEIVE_FROM + " text, "
                + TIMESTAMP + " integer, "
                + "primary key ( " + MSG_ID + ", " + RECEIVE_FROM + " ) )";
    }

    public static ContentValues getContentValues(ReceiptMessage receiptMessage) {
        ContentValues values = new ContentValues();
        values.put(MSG_ID, receiptMessage.msgId);
        values.put(RECEIVE_FROM, receiptMessage.receiveFrom);
        values.put(TIMESTAMP, receiptMessage.timestamp);
        return values;
    }

    public static ReceiptMessage fromCursor(Cursor cursor) {
        ReceiptMessage receiptMessage = new ReceiptMessage();
        receiptMessage.msgId = cursor.getString(cursor.getColumnIndexOrThrow(MSG_ID));
        receiptMessage.receiveFrom = cursor.getString(cursor.getColumnIndexOrThrow(RECEIVE_FROM));
        receiptMessage.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(TIMESTAMP));
        return receiptMessage;
    }
}
