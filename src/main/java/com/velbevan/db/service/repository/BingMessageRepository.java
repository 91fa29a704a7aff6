/*
 * Stores and queries bing messages in the message table named for the "bing_message" identifier,
 * reusing the generic message operations of its parent. Queries are narrowed by
 * tailMessagePullLatestTimeLimitPart, which keeps messages delivered since the domain's latest
 * pull time plus any message still listed in unread_bing_. queryDeletedBingIds selects messages
 * older than a given time that have no unread_bing_ entry. Status and read-flag updates first
 * ensure the table exists. searchBingWithContact combines this table with the bing_reply table,
 * applying each repository's own time limit.
 */
package com.velbevan.db.service.repository;

import android.content.Context;
import android.database.Cursor;

import com.velbevan.db.service.dbHelper.MessageDBHelper;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BingMessageRepository extends MessageRepository {

    public static final String BING_IDENTIFIER = "bing_message";

    private static final BingMessageRepository sBingRoomRepository = new BingMessageRepository();

    public static BingMessageRepository getInstance() {
        return sBingRoomRepository;
    }

    public List<BingPostMessage> queryBingMessageList(Context context) {
        // Delegates to the parent's list query with the bing identifier and casts the result to
        // bing messages.
        return (List<BingPostMessage>) queryMsgList(context, BING_IDENTIFIER, null);
    }


    public boolean deleteMessages(List<String> normalDelete) {
        String msgTable = Message.getMessageTableName(BING_IDENTIFIER);
        // The in-list text comes from getInStringParams over the given ids, so one statement
        // deletes them all.
        String sql = "msg_id_ in (" + getInStringParams(normalDelete) + " )";


        long rowCount = getWritableDatabase().delete(msgTable,sql,new String[0]);

        LogUtil.e("trigger calibrateExpiredBingRoom deleteMessages main result :" + rowCount);


        // True only if at least one message row was deleted.
        return 0 < rowCount;
    }

    public Set<String> queryDeletedBingIds(long messagePullLatestTime) {
        String messageTableName = Message.getMessageTableName(BING_IDENTIFIER);
        String deliveryTime_ = getDetailDBColumn(messageTableName, "delivery_time_");
        String msg_id_ = getDetailDBColumn(messageTableName, "msg_id_");
        // Picks message ids delivered before the given time that have no row in unread_bing_ with
        // a matching bing_id_.
        String sql = "select msg_id_ from " + messageTableName + " where " + deliveryTime_ + "  < ? and NOT " + "EXISTS (select * from unread_bing_ where " + getDetailDBColumn("unread_bing_", "bing_id_") + " = " + msg_id_+ " )";

        Set<String> deleteBingIds = new HashSet<>();

        // When the table named message_bing_message is absent it is created and the empty set is
        // returned without querying.
        if (!tableExists("message_bing_message")) {
            createMessageTableIfNecessary(BING_IDENTIFIER);
        } else {
            Cursor cursor = null;

            try {
                cursor = getReadableDatabase().rawQuery(sql, new String[]{"" + messagePullLatestTime});
                while(cursor.moveToNext()) {

                    String msgId = cursor.getString(0);

                    deleteBingIds.add(msgId);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        return deleteBingIds;

    }

    public void insertOrUpdateBingMessage(Context context, BingPostMessage msg) {
        insertOrUpdateMessage(context, BING_IDENTIFIER, msg);
    }


    public boolean updateReplyNoticeStatus(String msg_id, BingRoomReplyNotice replyNotice) {
        String messageTableName = Message.getMessageTableName(BingMessageRepository.BING_IDENTIFIER);
        // Ensures the table exists before the update; the result is true whether or not a row
        // matched msg_id.
        createMessageTableIfNecessary(BingMessageRepository.BING_IDENTIFIER);

        String sql = "update " + messageTableName + " set status_ = ? where msg_id_ = ?" ;
        getWritableDatabase().execSQL(sql, new String[]{replyNotice.intValue() + "", msg_id});
        return true;
    }

    /**
     * 搜索@的数据
     */
    public List<ChatPostMessage> searchBingMessages(Context context, String inputTxt) {

        List<ChatPostMessage> msgs = new ArrayList<>();

        // Matches the input anywhere in searchable_text_ and leaves out UnDo and Hide messages;
        // the time limit is appended next.
        String sql = "select * from " + Message.getMessageTableName(BING_IDENTIFIER) + " where searchable_text_ like ? and status_ not in ( " + ChatStatus.UnDo.intValue() + ", " + ChatStatus.Hide.intValue() + ")";
        sql = tailMessagePullLatestTimeLimitPart(BING_IDENTIFIER, sql);
        Cursor cursor = null;

        try {
            cursor = getReadableDatabase().rawQuery(sql, new String[]{"%" + inputTxt + "%"});
            while (cursor.moveToNext()) {
                ChatPostMessage msg = MessageDBHelper.fromCursor(context, cursor);
                if (msg != null) {
                    msgs.add(msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return msgs;
    }

    /**
     * Appends the pull-time limit only when the domain's latest pull time is 0 or more; a negative
     * value leaves the SQL unchanged.
     */
    @Override
    protected String tailMessagePullLatestTimeLimitPart(String identifier, String originalSQL) {
        long latestMessagePullTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();

        String sqlLimitPart = null;
        if (-1 < latestMessagePullTime) {
            sqlLimitPart = "delivery_time_ >= " + latestMessagePullTime + " or " + "EXISTS (select * from unread_bing_ where " + getDetailDBColumn("unread_bing_", "bing_id_") + " = " + getDetailDBColumn(Message.getMessageTableName(identifier), "msg_id_")+ " )";
            // The parentheses keep the OR grouped; otherwise "a and b or c" reads as "(a and b) or
            // c" and unread rows would bypass the earlier conditions.
            sqlLimitPart = " ( " + sqlLimitPart + " ) ";
            // A plain substring test: any "where" in the text, even inside a subquery, makes the
            // limit join with "and". For example "select * from t" with pull time 500 becomes
            // "select * from t where ( delivery_time_ >= 500 or EXISTS (...) ) ".
            if (!originalSQL.contains("where")) {
                sqlLimitPart = " where " + sqlLimitPart;
            } else {
                sqlLimitPart = " and " + sqlLimitPart;
            }
        }

        if (null != sqlLimitPart) {
            originalSQL += sqlLimitPart;
        }

        return originalSQL;
    }

    /**
     * message is the msg_id_ to update; read_ takes the status's int value, and the result is
     * always true.
     */
    public boolean updateReadStatus(String message, ReadStatus status) {
        String messageTableName = Message.getMessageTableName(BingMessageRepository.BING_IDENTIFIER);
        createMessageTableIfNecessary(BingMessageRepository.BING_IDENTIFIER);

        String sql = "update " + messageTableName + " set read_ = ? where msg_id_ = ?" ;
        getWritableDatabase().execSQL(sql, new String[]{status.intValue() + "", message});

        return true;
    }
    public List<ChatPostMessage> queryBingListByFrom(Context context, String from) {
        // Uses the shared MessageRepository instance's sender-filtered query with the bing
        // identifier.
        return MessageRepository.getInstance().queryMsgListByFrom(context, BING_IDENTIFIER, from);
    }


    /**
     * For each user that UserRepository.searchUsers matches, adds the bing messages sent by that
     * user to that user's Sended replies in the bing_reply table, excluding Bing_Confirm, VOICE,
     * FILE and IMAGE bodies. Only users with a nonzero total are returned, so 2 bing messages and
     * 3 replies give mCount 5.
     */
    public List<BingWithContactSearch> searchBingWithContact(Context context, String input) {

        List<BingWithContactSearch> searchResults = new ArrayList<>();


        /**
         * 搜索成员
         */
        List<ShowListItem> contacts = new ArrayList<>();
        contacts.addAll(UserRepository.getInstance().searchUsers(input, -1));

        Cursor cursor = null;

        try {
            for (ShowListItem contact : contacts) {
                //搜索@的次数
                String sql = "select count(*) as count from " + Message.getMessageTableName(BING_IDENTIFIER) + " where from_ = ?";
                // This class's limit, keyed on unread_bing_, applies to the bing table.
                sql = tailMessagePullLatestTimeLimitPart(BING_IDENTIFIER, sql);

                int count = 0;
                cursor = getReadableDatabase().rawQuery(sql, new String[]{contact.getId()});

                if (cursor.moveToNext()) {
                    count += cursor.getInt(cursor.getColumnIndex("count"));
                }
                cursor.close();

                //搜索有消息下来的次数
                sql = "select count(*) as count from " + Message.getMessageTableName("bing_reply") + " where from_ = ? " + " and status_ = " + ChatStatus.Sended.intValue() + " and body_type_ not in ('Bing_Confirm', 'VOICE', 'FILE', 'IMAGE')";
                // The reply count uses BingReplyRepository's version of the limit for the
                // bing_reply table.
                sql = BingReplyRepository.getInstance().tailMessagePullLatestTimeLimitPart("bing_reply", sql);

                cursor = getReadableDatabase().rawQuery(sql, new String[]{contact.getId()});
                if (cursor.moveToNext()) {
                    count += cursor.getInt(cursor.getColumnIndex("count"));
                }
                cursor.close();
                // Cleared after closing so the finally block does not close the same cursor twice.
                cursor = null;

                if (0 != count) {
                    BingWithContactSearch bingWithContactSearch = new BingWithContactSearch();
                    bingWithContactSearch.mContact = contact;
                    bingWithContactSearch.mCount = count;
                    LogUtil.e(contact.getTitle() + " : " + count);
                    searchResults.add(bingWithContactSearch);
                }
            }

        } catch (Exception e) {
            // An exception ends the loop; the contacts counted so far are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return searchResults;
    }


}
