/*
 * Runs Bing message, reply, unread and receipt database work off the calling thread through one
 * shared singleton. Each public method wraps one or two repository calls in an AsyncTask that it
 * submits to the inherited mDbExecutor. The write methods discard the repository result. The query
 * methods hand their result to a listener from onPostExecute, which AsyncTask runs on the main
 * thread. The two message searches collect root Bing messages and replies into one list and pass
 * it through makeSearchBingItems, which wraps them and orders them newest first.
 */
package com.selnotro.atwork.modules.chat.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.BingMessageRepository;
import com.velbevan.db.service.repository.BingReceiptRepository;
import com.velbevan.db.service.repository.BingReplyRepository;
import com.velbevan.db.service.repository.BingUnreadRepository;
import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class BingDaoService extends BaseDbService {

    /**
     * The constructor is private, so the eagerly created sBingDaoService below is the only
     * instance callers can reach through getInstance.
     */
    private BingDaoService() {
    }

    private static BingDaoService sBingDaoService = new BingDaoService();

    public static BingDaoService getInstance() {
        return sBingDaoService;
    }

    public void insertOrUpdateReplyMessage(final Context context, final ChatPostMessage chatPostMessage) {

        // The Boolean returned by insertBingReply is dropped because this task defines no
        // onPostExecute, so the caller gets no result and the method returns before the reply is
        // stored.
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return BingReplyRepository.getInstance().insertBingReply(context, chatPostMessage);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    public void updateBingMessage(final Context context, final BingPostMessage bingPostMessage) {

        // The message is inserted or updated in the background, and the method returns before the
        // write has happened.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                BingMessageRepository.getInstance().insertOrUpdateBingMessage(context, bingPostMessage);
                return null;
            }
        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * 批量插入bing回复消息
     * @param postMessages
     */
    public void batchInsertReplyMessages(final List<ChatPostMessage> postMessages) {

        // The whole list goes to the repository in a single call rather than one task per message.
        // The list is read later on the background thread, so callers should not change it after
        // this call.
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return BingReplyRepository.getInstance().batchInsertBingReply(postMessages);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * 清空 bing 未读
     *
     * @param bingId
     */
    public void clearAllUnread(String bingId) {
        // The unread rows are removed in doInBackground, and the UI is refreshed only afterwards
        // in onPostExecute, so the refresh sees the cleared state.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                BingUnreadRepository.getInstance().removeBingAllReplyUnread(bingId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // This runs on the main thread once the removal has finished.
                BingUIRefreshHelper.refreshBingUnread();
            }
        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * 更新 bing 回复状态
     * @param bingId
     * @param roomReplyNotice
     */
    public void updateBingReplyStatus(String bingId, BingRoomReplyNotice roomReplyNotice) {

        // The status update for the reply notice runs in the background, and its Boolean result is
        // discarded.
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return BingMessageRepository.getInstance().updateReplyNoticeStatus(bingId, roomReplyNotice);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * 撤回 bing 回复消息
     * @param context
     * @param bingUndoEventMessage
     */
    public void undoReplyMessage(Context context, BingUndoEventMessage bingUndoEventMessage) {

        // The undo is applied to the stored reply in the background. Unlike clearAllUnread, no UI
        // refresh follows here.
        new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... voids) {

                BingReplyRepository.getInstance().undoReplyMessage(context, bingUndoEventMessage);
                return null;
            }
        }.executeOnExecutor(mDbExecutor);
    }

    //bing消息搜索
    public void searchBingMessages(Context context, final String searchKey, final String searchValue, final SearchMessagesListener searchMessagesListener) {
        new AsyncTask<Void, Void, List<SearchBingItem>>() {

            @Override
            protected List<SearchBingItem> doInBackground(Void... voids) {
                // Root Bing messages that match searchValue come first, and matching replies are
                // appended into this same list. The repository must therefore return a list that
                // can be modified.
                List<ChatPostMessage> chatPostMessageList = BingMessageRepository.getInstance().searchBingMessages(context, searchValue);
                chatPostMessageList.addAll(BingReplyRepository.getInstance().searchBingReplyMessages(context, searchValue));
                return makeSearchBingItems(chatPostMessageList);
            }

            @Override
            protected void onPostExecute(List<SearchBingItem> searchBingItemList) {
                // searchKey is passed back unchanged together with the results.
                searchMessagesListener.onSuccess(searchKey, searchBingItemList);
            }

        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * Each message is wrapped in a SearchBingItem, and the items are sorted by getTime, newest
     * first. For example, a BingPostMessage fills the item's Bing message, while any other
     * ChatPostMessage is stored as the reply message. Each item therefore carries exactly one of
     * the two.
     */
    final List<SearchBingItem> makeSearchBingItems(List<ChatPostMessage> chatPostMessageList) {
        List<SearchBingItem> searchItemList = new ArrayList<>();
        for (ChatPostMessage chatPostMessage : chatPostMessageList) {
            SearchBingItem item = new SearchBingItem();
            if (chatPostMessage instanceof BingPostMessage) {
                item.setBingPostMessage((BingPostMessage) chatPostMessage);
            } else {
                item.setBingReplyPostMessage(chatPostMessage);
            }
            searchItemList.add(item);
        }
        // An empty list is returned as it is, without sorting.
        if (searchItemList.isEmpty()) {
            return searchItemList;
        }

        // Kotlin's sortByDescending sorts the list in place, keyed on each item's time.
        CollectionsKt.sortByDescending(searchItemList, SearchBingItem::getTime);
        return searchItemList;
    }


    //通过用户查询bing消息
    public void queryBingMessages(Context context, final String searchKey, final String from, final SearchMessagesListener searchMessagesListener) {
        new AsyncTask<Void, Void, List<SearchBingItem>>() {

            @Override
            protected List<SearchBingItem> doInBackground(Void... params) {
                // Bing messages and replies sent by the given from value are merged into one list.
                List<ChatPostMessage> chatPostMessageList = BingMessageRepository.getInstance().queryBingListByFrom(context, from);
                chatPostMessageList.addAll(BingReplyRepository.getInstance().queryBingReplyListByFrom(context, from));


                // The comparator's arguments are swapped (rhs before lhs), which reverses
                // TimeUtil.compareTo's order so the latest deliveryTime comes first.
                // makeSearchBingItems then orders the items again by their own time.
                Collections.sort(chatPostMessageList, (lhs, rhs) -> TimeUtil.compareTo(rhs.deliveryTime, lhs.deliveryTime));
                return makeSearchBingItems(chatPostMessageList);

            }

            @Override
            protected void onPostExecute(List<SearchBingItem> searchBingItemList) {
                searchMessagesListener.onSuccess(searchKey, searchBingItemList);
            }
        }.executeOnExecutor(mDbExecutor);
    }


    public void searchBingWithContact(Context context, final String searchKey, final String query,
                                      final SearchBingWithContactListener searchBingWithContactListener) {

        // The contact-scoped search results go straight from the repository to the listener,
        // together with the original searchKey.
        new AsyncTask<Void, Void, List<BingWithContactSearch>>() {

            @Override
            protected List<BingWithContactSearch> doInBackground(Void... voids) {
                return BingMessageRepository.getInstance().searchBingWithContact(context, query);
            }

            @Override
            protected void onPostExecute(List<BingWithContactSearch> bingWithContactSearches) {
                searchBingWithContactListener.onSuccess(searchKey, bingWithContactSearches);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * 查询已回执消息
     * @param bingId
     * @param baseQueryListener
     */
    public void queryConfirmReceipts(String bingId, BaseQueryListener<List<ReceiptMessage>> baseQueryListener) {
        // The confirmed receipts for bingId are delivered through onSuccess. The listener has no
        // failure callback, so it only hears about lookups that return normally.
        new AsyncTask<Void, Void, List<ReceiptMessage>>() {

            @Override
            protected List<ReceiptMessage> doInBackground(Void... voids) {
                return BingReceiptRepository.getInstance().queryConfirmReceipts(bingId);
            }

            @Override
            protected void onPostExecute(List<ReceiptMessage> confirmReceiptLogs) {
                baseQueryListener.onSuccess(confirmReceiptLogs);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    public void updateReadStatus(String deliveryId) {
        // The message with this delivery id is marked AbsolutelyRead in the background, and no UI
        // is notified.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                BingMessageRepository.getInstance().updateReadStatus(deliveryId, ReadStatus.AbsolutelyRead);
                return null;
            }
        }.executeOnExecutor(mDbExecutor);
    }


    /**
     * This callback is used by searchBingWithContact and is invoked on the main thread.
     */
    public interface SearchBingWithContactListener {
        void onSuccess(String searchKey, List<BingWithContactSearch> bingWithContactSearchList);
    }

    /**
     * This callback is shared by searchBingMessages and queryBingMessages, both of which call it
     * on the main thread.
     */
    public interface SearchMessagesListener {
        void onSuccess(String searchKey, List<SearchBingItem> messageItems);
    }

}
