package com.selnotro.atwork.modules.chat.dao;

import android.content.Context;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.velbevan.db.service.repository.MessageRepository;

/**
 * Keeps the chat messages of the login user in the app's database (MessageRepository: one table a
 * session), each with its local state (send and read state, grabbed money ...).
 */
public class ChatDaoService {

    private static final ChatDaoService sInstance = new ChatDaoService();

    public static ChatDaoService getInstance() {
        return sInstance;
    }

    /** Writes the message into its session's table, replacing the row of the same delivery id. */
    public boolean insertOrUpdateMessage(Context context, ChatPostMessage message) {
        MessageRepository.getInstance().insertOrUpdateMessage(context, message);
        return true;
    }

    /** Writes a changed message again. */
    public boolean updateMessage(ChatPostMessage message) {
        return insertOrUpdateMessage(BaseApplicationLike.baseApplication, message);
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
