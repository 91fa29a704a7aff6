package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

/**
 * Maps a chat message to a row of a message table and back: the columns the queries filter on, and
 * the whole message (its @Expose fields as json, with its class) to rebuild it.
 */
public class MessageDBHelper {

    public static final String MSG_ID = "msg_id_";
    public static final String FROM = "from_";
    public static final String TO = "to_";
    public static final String DELIVERY_TIME = "delivery_time_";
    public static final String BODY_TYPE = "body_type_";
    public static final String STATUS = "status_";
    public static final String READ = "read_";
    public static final String SEARCHABLE_TEXT = "searchable_text_";
    public static final String CLASS = "class_";
    public static final String CONTENT = "content_";

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static String getCreateTableSql(String tableName) {
        return "create table if not exists " + tableName + " ( "
                + MSG_ID + " text primary key, "
                + FROM + " text, "
                + TO + " text, "
                + DELIVERY_TIME + " integer, "
                + BODY_TYPE + " text, "
                + STATUS + " integer, "
                + READ + " integer, "
                + SEARCHABLE_TEXT + " text, "
                + CLASS + " text, "
                + CONTENT + " text )";
    }

    public static ContentValues getContentValues(ChatPostMessage message) {
        ContentValues values = new ContentValues();
        values.put(MSG_ID, message.deliveryId);
        values.put(FROM, message.from);
        values.put(TO, message.to);
        values.put(DELIVERY_TIME, message.deliveryTime);
        values.put(BODY_TYPE, message.mBodyType.stringValue());
        values.put(STATUS, message.chatStatus.intValue());
        values.put(READ, message.read.intValue());
        values.put(SEARCHABLE_TEXT, message.getSearchAbleString());
        values.put(CLASS, message.getClass().getName());
        values.put(CONTENT, GSON.toJson(message));
        return values;
    }

    /** The message of the row, with the status and read state of its columns; null if it can't be rebuilt. */
    public static ChatPostMessage fromCursor(Context context, Cursor cursor) {
        try {
            Class<?> clazz = Class.forName(cursor.getString(cursor.getColumnIndexOrThrow(CLASS)));
            ChatPostMessage message = (ChatPostMessage) GSON.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(CONTENT)), clazz);
            message.chatStatus = com.selnotro.atwork.infrastructure.newmessage.ChatStatus.fromIntValue(cursor.getInt(cursor.getColumnIndexOrThrow(STATUS)));
            message.read = com.selnotro.atwork.infrastructure.newmessage.ReadStatus.fromIntValue(cursor.getInt(cursor.getColumnIndexOrThrow(READ)));
            return message;
        } catch (Exception e) {
            LogUtil.e("MessageDBHelper", "can't rebuild message: " + e.getMessage());
            return null;
        }
    }
}
