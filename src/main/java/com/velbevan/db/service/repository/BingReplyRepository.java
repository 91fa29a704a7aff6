package com.velbevan.db.service.repository;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.dbHelper.DBHelper;
import com.velbevan.db.service.dbHelper.MessageDBHelper;

import java.util.ArrayList;
import java.util.List;

/** The replies posted into bings, all in one message table ("bing_reply"); a reply's receiver (to) is its bing. */
public class BingReplyRepository extends MessageRepository {

    public static final String IDENTIFIER = "bing_reply";

    private static final BingReplyRepository sInstance = new BingReplyRepository();

    /** the replies' table is there from the start: the bing search counts a sender's replies before any came */
    private BingReplyRepository() {
        addDBHelper(new DBHelper() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(MessageDBHelper.getCreateTableSql(table()));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        });
    }

    public static BingReplyRepository getInstance() {
        return sInstance;
    }

    private static String table() {
        return Message.getMessageTableName(IDENTIFIER);
    }

    public boolean insertBingReply(Context context, ChatPostMessage message) {
        insertOrUpdateMessage(context, IDENTIFIER, message);
        return true;
    }

    public boolean batchInsertBingReply(List<? extends ChatPostMessage> messages) {
        createMessageTableIfNecessary(IDENTIFIER);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ChatPostMessage message : messages) {
                db.insertWithOnConflict(table(), null, MessageDBHelper.getContentValues(message), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** The replies the event takes back stay, marked withdrawn. */
    public void undoReplyMessage(Context context, BingUndoEventMessage undoEventMessage) {
        if (undoEventMessage.mEnvIds.isEmpty()) {
            return;
        }
        List<ChatPostMessage> replies = queryMessages(context, IDENTIFIER, "select * from " + table() + " where "
                + MessageDBHelper.MSG_ID + " in (" + placeholders(undoEventMessage.mEnvIds.size()) + ")",
                undoEventMessage.mEnvIds.toArray(new String[0]));
        for (ChatPostMessage reply : replies) {
            reply.chatStatus = ChatStatus.UnDo;
            insertOrUpdateMessage(context, IDENTIFIER, reply);
        }
    }

    /** Replies whose text holds the value, withdrawn ones left out. */
    public List<ChatPostMessage> searchBingReplyMessages(Context context, String searchValue) {
        String sql = tailMessagePullLatestTimeLimitPart(IDENTIFIER, "select * from " + table() + " where " + MessageDBHelper.SEARCHABLE_TEXT
                + " like ? and " + MessageDBHelper.STATUS + " != " + ChatStatus.UnDo.intValue());
        return queryMessages(context, IDENTIFIER, sql + " order by " + MessageDBHelper.DELIVERY_TIME + " desc", new String[]{"%" + searchValue + "%"});
    }

    public List<ChatPostMessage> queryBingReplyListByFrom(Context context, String from) {
        return queryMsgListByFrom(context, IDENTIFIER, from);
    }

    /** The replies of a bing; with maxTime (not -1) only those delivered before it. */
    public List<? extends ChatPostMessage> queryBingReplyList(Context context, String bingId, long maxTime) {
        String sql = "select * from " + table() + " where " + MessageDBHelper.TO + " = ?";
        List<String> args = new ArrayList<>();
        args.add(bingId);
        if (-1 != maxTime) {
            sql += " and " + MessageDBHelper.DELIVERY_TIME + " < ?";
            args.add(String.valueOf(maxTime));
        }
        sql = tailMessagePullLatestTimeLimitPart(IDENTIFIER, sql);
        return queryMessages(context, IDENTIFIER, sql + " order by " + MessageDBHelper.DELIVERY_TIME, args.toArray(new String[0]));
    }

    public List<String> queryReplyIdList(String bingId) {
        List<String> ids = new ArrayList<>();
        if (!tableExists(table())) {
            return ids;
        }
        try (android.database.Cursor cursor = getReadableDatabase().rawQuery("select " + MessageDBHelper.MSG_ID + " from " + table()
                + " where " + MessageDBHelper.TO + " = ?", new String[]{bingId})) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    /** Drops the replies of those bings. */
    public void deleteMessages(List<String> bingIds) {
        if (bingIds.isEmpty() || !tableExists(table())) {
            return;
        }
        getWritableDatabase().delete(table(), MessageDBHelper.TO + " in (" + placeholders(bingIds.size()) + ")", bingIds.toArray(new String[0]));
    }

    /** "?, ?, ?" for count values of an "in ( )" part. */
    private static String placeholders(int count) {
        StringBuilder params = new StringBuilder();
        for (int i = 0; i < count; i++) {
            params.append(0 == i ? "?" : ", ?");
        }
        return params.toString();
    }
}
