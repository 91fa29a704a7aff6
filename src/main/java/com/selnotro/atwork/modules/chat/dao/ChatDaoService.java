package com.selnotro.atwork.modules.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.DBHelper;
import com.google.gson.Gson;

/**
 * Keeps the chat messages of the login user in the app's database: one row a message, keyed by its
 * delivery id, holding the message with its local state (send and read state, grabbed money ...).
 */
public class ChatDaoService {

    static final String TABLE_NAME = "chat_messages_";

    private static final ChatDaoService sInstance = new ChatDaoService();

    private final Gson mGson = new Gson();

    private ChatDaoService() {
        W6sBaseRepository.addDBHelper(new MessageTable());
    }

    public static ChatDaoService getInstance() {
        return sInstance;
    }

    /** Writes the message, replacing the row of the same delivery id. */
    public boolean insertOrUpdateMessage(Context context, ChatPostMessage message) {
        ContentValues values = new ContentValues();
        values.put("delivery_id_", message.deliveryId);
        values.put("session_id_", sessionIdOf(context, message));
        values.put("delivery_time_", message.deliveryTime);
        values.put("class_", message.getClass().getName());
        values.put("content_", mGson.toJson(message));
        return W6sBaseRepository.getWritableDatabase()
                .insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** Writes a changed message that is already stored; false when there is no such row. */
    public boolean updateMessage(ChatPostMessage message) {
        ContentValues values = new ContentValues();
        values.put("delivery_time_", message.deliveryTime);
        values.put("content_", mGson.toJson(message));
        return W6sBaseRepository.getWritableDatabase()
                .update(TABLE_NAME, values, "delivery_id_ = ?", new String[]{message.deliveryId}) > 0;
    }

    /** The stored message of that delivery id, or null. */
    public ChatPostMessage queryMessage(String deliveryId) {
        try (Cursor cursor = W6sBaseRepository.getReadableDatabase()
                .rawQuery("select class_, content_ from " + TABLE_NAME + " where delivery_id_ = ?", new String[]{deliveryId})) {
            if (cursor.moveToFirst()) {
                return (ChatPostMessage) mGson.fromJson(cursor.getString(1), Class.forName(cursor.getString(0)));
            }
        } catch (ClassNotFoundException e) {
            LogUtil.e("ChatDaoService", "unknown message class: " + e.getMessage());
        }
        return null;
    }

    /** The session a message belongs to: the other side of a single chat, or the discussion. */
    private static String sessionIdOf(Context context, ChatPostMessage message) {
        if (message.isFromDiscussionChat() || message.isSender(context)) {
            return message.to;
        }
        return message.from;
    }

    private static final class MessageTable implements DBHelper {

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists " + TABLE_NAME + " (delivery_id_ text primary key, session_id_ text, "
                    + "delivery_time_ integer, class_ text, content_ text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    /** The stored messages of a session (the other user or the discussion), oldest first. */
    public java.util.List<ChatPostMessage> queryMessagesBySession(String sessionId) {
        java.util.List<ChatPostMessage> messages = new java.util.ArrayList<>();
        try (Cursor cursor = W6sBaseRepository.getReadableDatabase().rawQuery("select class_, content_ from " + TABLE_NAME
                + " where session_id_ = ? order by delivery_time_", new String[]{sessionId})) {
            while (cursor.moveToNext()) {
                try {
                    messages.add((ChatPostMessage) mGson.fromJson(cursor.getString(1), Class.forName(cursor.getString(0))));
                } catch (ClassNotFoundException e) {
                    LogUtil.e("ChatDaoService", "unknown message class: " + e.getMessage());
                }
            }
        }
        return messages;
    }
}
