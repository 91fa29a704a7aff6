package com.selnotro.atwork.modules.chat.dao;

import android.content.Context;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.velbevan.db.service.repository.MessageRepository;

/**
 * Keeps the chat messages of the login user in the user's database (MessageRepository: one table a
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
    @SuppressWarnings("unchecked")
    public java.util.List<ChatPostMessage> queryMessagesBySession(String sessionId) {
        return (java.util.List<ChatPostMessage>) MessageRepository.getInstance().queryMsgList(BaseApplicationLike.baseApplication, sessionId, null);
    }
}
