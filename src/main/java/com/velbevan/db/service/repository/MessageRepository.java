package com.velbevan.db.service.repository;

import android.content.Context;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.MessageDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat messages, one table a session identifier (the other user's id, the discussion's id, or a
 * feature's own identifier such as "bing_message"); a table is made the first time it is written.
 */
public class MessageRepository extends W6sBaseRepository {

    private static final MessageRepository sInstance = new MessageRepository();

    public static MessageRepository getInstance() {
        return sInstance;
    }

    /** The session a message belongs to: the discussion, else the other side of the chat. */
    public static String getIdentifier(Context context, ChatPostMessage message) {
        if (ParticipantType.Discussion == message.mToType || message.isSender(context)) {
            return message.to;
        }
        return message.from;
    }

    public void insertOrUpdateMessage(Context context, ChatPostMessage message) {
        insertOrUpdateMessage(context, getIdentifier(context, message), message);
    }

    public void insertOrUpdateMessage(Context context, String identifier, ChatPostMessage message) {
        createMessageTableIfNecessary(identifier);
        // 5: replace on conflict, the message id being the key
        getWritableDatabase().insertWithOnConflict(Message.getMessageTableName(identifier), null, MessageDBHelper.getContentValues(message), 5);
    }

    public void createMessageTableIfNecessary(String identifier) {
        getWritableDatabase().execSQL(MessageDBHelper.getCreateTableSql(Message.getMessageTableName(identifier)));
    }

    public boolean tableExists(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery("select name from sqlite_master where type = 'table' and name = ?", new String[]{tableName});
        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    /**
     * The stored messages of each session, each in delivery order (tables of a feature's own
     * identifier, whose messages belong to other sessions, are left out).
     */
    public List<List<? extends ChatPostMessage>> queryMsgListsOfSessions(Context context) {
        List<String> tables = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select name from sqlite_master where type = 'table' and name like ?", new String[]{Message.TABLE_PREFIX + "%"});
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        List<List<? extends ChatPostMessage>> sessions = new ArrayList<>();
        for (String table : tables) {
            List<? extends ChatPostMessage> messages = queryMsgList(context, table.substring(Message.TABLE_PREFIX.length()), null);
            if (!messages.isEmpty() && table.equals(Message.getMessageTableName(getIdentifier(context, messages.get(messages.size() - 1))))) {
                sessions.add(messages);
            }
        }
        return sessions;
    }

    /** What others sent into the session and was unread is read here now. */
    public void markSessionRead(Context context, String identifier) {
        if (tableExists(Message.getMessageTableName(identifier))) {
            getWritableDatabase().execSQL("update " + Message.getMessageTableName(identifier) + " set " + MessageDBHelper.READ + " = ? where " + MessageDBHelper.READ + " = ? and " + MessageDBHelper.FROM + " != ?",
                    new Object[]{ReadStatus.LocalRead.intValue(), ReadStatus.Unread.intValue(), LoginUserInfo.getInstance().getLoginUserId(context)});
        }
    }

    /** The messages of the session in delivery order; with beforeTime, only those delivered before it. */
    public List<? extends ChatPostMessage> queryMsgList(Context context, String identifier, Long beforeTime) {
        String sql = "select * from " + Message.getMessageTableName(identifier);
        String[] args = null;
        if (null != beforeTime) {
            sql += " where " + MessageDBHelper.DELIVERY_TIME + " < ?";
            args = new String[]{String.valueOf(beforeTime)};
        }
        sql = tailMessagePullLatestTimeLimitPart(identifier, sql);
        return queryMessages(context, identifier, sql + " order by " + MessageDBHelper.DELIVERY_TIME, args);
    }

    public List<ChatPostMessage> queryMsgListByFrom(Context context, String identifier, String from) {
        String sql = tailMessagePullLatestTimeLimitPart(identifier, "select * from " + Message.getMessageTableName(identifier) + " where " + MessageDBHelper.FROM + " = ?");
        return queryMessages(context, identifier, sql + " order by " + MessageDBHelper.DELIVERY_TIME, new String[]{from});
    }

    /** The message of that id in the session if it was delivered before the time, else null. */
    public ChatPostMessage queryMessageBeforeTime(Context context, String identifier, String msgId, long time) {
        List<ChatPostMessage> messages = queryMessages(context, identifier, "select * from " + Message.getMessageTableName(identifier)
                + " where " + MessageDBHelper.MSG_ID + " = ? and " + MessageDBHelper.DELIVERY_TIME + " < ?", new String[]{msgId, String.valueOf(time)});
        return messages.isEmpty() ? null : messages.get(0);
    }

    protected List<ChatPostMessage> queryMessages(Context context, String identifier, String sql, String[] args) {
        List<ChatPostMessage> messages = new ArrayList<>();
        if (!tableExists(Message.getMessageTableName(identifier))) {
            return messages;
        }
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                ChatPostMessage message = MessageDBHelper.fromCursor(context, cursor);
                if (null != message) {
                    messages.add(message);
                }
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /** Only messages delivered since the domain's pull limit (-1: no limit) are shown. */
    protected String tailMessagePullLatestTimeLimitPart(String identifier, String originalSQL) {
        long latestMessagePullTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();
        if (-1 >= latestMessagePullTime) {
            return originalSQL;
        }
        return originalSQL + (originalSQL.contains("where") ? " and " : " where ") + MessageDBHelper.DELIVERY_TIME + " >= " + latestMessagePullTime;
    }

    protected String getDetailDBColumn(String tableName, String column) {
        return tableName + "." + column;
    }
}
