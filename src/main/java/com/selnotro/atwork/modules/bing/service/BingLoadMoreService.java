/*
 * Pulls older bings from the server when few are stored locally, then fetches and replays each
 * bing's follow-up messages. checkSync decides whether to load, and loadMoreBing does the network
 * work on a background AsyncTask. For each bing, queryMsgFromBingIdSync pages through its
 * follow-ups, and LoadMoreResult sorts them by bing id into replies, notifies and undo events.
 * handleLoadMoreResult then hands those buckets to the offline strategy manager and BingManager
 * before one final replay. The listener receives the result in onPostExecute.
 */
package com.selnotro.atwork.modules.bing.service;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.bing.BingSyncNetService;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.MapUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.im.OfflineMessageReplayStrategyManager;
import com.selnotro.atwork.modules.bing.model.BingRoom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class BingLoadMoreService {

    private static final Object sLock = new Object();

    private static BingLoadMoreService sInstance = null;

    public static BingLoadMoreService getInstance() {
        if(null == sInstance) {
            synchronized (sLock) {
                if(null == sInstance) {
                    sInstance = new BingLoadMoreService();
                }
            }
        }
        return sInstance;
    }

    public void checkSync() {
        final Context context = BaseApplicationLike.baseApplication;
        // When BING_ENTRY is off, no background task is scheduled at all.
        if(!AtworkConfig.BING_ENTRY) {
            return;
        }

        AsyncTask<Void, Void, Void> syncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<BingRoom> bingRooms = BingManager.getInstance().queryBingRoomListSync(context);
                // It only loads more when fewer than 10 rooms are stored. With 4 rooms the window
                // ends at the mTime of the room at index 3. With none it ends at the current time.
                if(10 > bingRooms.size()) {
                    long endTime = TimeUtil.getCurrentTimeInMillis();
                    if(0 < bingRooms.size()) {
                        endTime = bingRooms.get(bingRooms.size() - 1).mTime;
                    }

                    // The result is ignored here; this call matters only for its side effects on
                    // local storage and replay.
                    BingLoadMoreService.getInstance().loadMoreBing(endTime, new OnLoadMoreResultListener() {
                        @Override
                        public void onResult(LoadMoreResult result) {

                        }
                    });
                }
                return null;
            }
        };

        syncTask.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void loadMoreBing(final long endTime, final OnLoadMoreResultListener listener) {
        // This value is the lower bound for both the bing page and each bing's follow-up query.
        final long beginTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();
        final long finalBegin = -1 != beginTime ? beginTime : -1;


        AsyncTask<Void, Void, LoadMoreResult > syncTask = new AsyncTask<Void, Void, LoadMoreResult >() {
            @Override
            protected LoadMoreResult doInBackground(Void... params) {
                MessagesResult messagesResult = BingSyncNetService.loadMoreBing(BaseApplicationLike.baseApplication, finalBegin, endTime, 10);
                LoadMoreResult loadMoreResult = new LoadMoreResult();

                // The success flag is copied first, so a failed fetch still reaches the listener
                // as a failure with empty maps.
                loadMoreResult.mSuccess = messagesResult.mSuccess;

                // On failure or zero real messages the maps stay empty, so hasLoadBings is false
                // and nothing is handled or replayed.
                if(!messagesResult.mSuccess || 0 >= messagesResult.mRealOfflineMsgSize) {
                    return loadMoreResult;
                }

                for(PostTypeMessage postTypeMessage : messagesResult.mPostTypeMessages) {
                    if(!(postTypeMessage instanceof  BingPostMessage)) {
                        continue;
                    }
                    BingPostMessage bingPostMessage = (BingPostMessage) postTypeMessage;
                    // The bing is queued for replay before its follow-ups are queried, so it stays
                    // queued even if that query fails.
                    BingLoadMoreReplayService.getInstance().addOfflineBing(bingPostMessage);



                    // This accumulator starts as a failure; queryMsgFromBingIdSync sets mSuccess
                    // to true only after a successful page.
                    MessagesResult queryResult = new MessagesResult();
                    queryResult.mRealOfflineMsgSize = 0;
                    queryResult.mSuccess = false;

                    String fromDomain = bingPostMessage.mFromDomain;
                    // If the sender domain is empty, the follow-up query falls back to the
                    // receiver domain.
                    if(StringUtils.isEmpty(fromDomain)) {
                        fromDomain = bingPostMessage.mToDomain;
                    }
                    queryMsgFromBingIdSync(BaseApplicationLike.baseApplication, queryResult, bingPostMessage.mBingId, fromDomain, finalBegin);

                    // The first failed follow-up query stops the loop. Bings already produced are
                    // still handled, but this bing and any later ones in the page are left out of
                    // loadMoreResult.
                    if(!queryResult.mSuccess) {
                        break;
                    }


                    loadMoreResult.produce(queryResult, bingPostMessage, queryResult.mPostTypeMessages);



                }

                // This requires both the copied success flag and at least one produced bing.
                if(loadMoreResult.hasLoadBings()) {
                    handleLoadMoreResult(loadMoreResult);
                }


                return loadMoreResult;
            }

            @Override
            protected void onPostExecute(LoadMoreResult loadMoreResult) {
                // onPostExecute runs on the main thread, so the listener is called there once per
                // loadMoreBing call.
                listener.onResult(loadMoreResult);
            }
        };

        syncTask.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * For each bing, its replies go to the offline strategy manager first, then its notifies and
     * undo events go to BingManager, and then the UI is refreshed. The load-more replay pool is
     * replayed only once, after every bing has been processed.
     */
    private void handleLoadMoreResult(LoadMoreResult loadMoreResult) {
        Collection<BingPostMessage> loadMoreBings = loadMoreResult.mLoadMoreBingResult.values();


        for(BingPostMessage bingPostMessage : loadMoreBings) {
            // This is null when no reply was collected for the bing, and it is passed on as null.
            List<ChatPostMessage> replys = loadMoreResult.mLoadMoreReplyResult.get(bingPostMessage.mBingId);

            OfflineMessageReplayStrategyManager.getInstance().handleBingOffline(ListUtil.makeSingleList(bingPostMessage), replys);

            List<BingNotifyMessage> notifyMessages = loadMoreResult.mLoadMoreNotifyResult.get(bingPostMessage.mBingId);
            if(!ListUtil.isEmpty(notifyMessages)) {
                for(BingNotifyMessage bingNotifyMessage : notifyMessages) {
                    BingManager.getInstance().receiveBingNotify(bingNotifyMessage, false);
                }
            }

            List<BingUndoEventMessage> eventMessages = loadMoreResult.mLoadMoreEventResult.get(bingPostMessage.mBingId);
            if(!ListUtil.isEmpty(eventMessages)) {
                for(BingUndoEventMessage eventMessage : eventMessages) {
                    BingManager.getInstance().undoReplyMsg(eventMessage);
                }
            }

            OfflineMessageReplayStrategyManager.getInstance().handleBingRefreshUI();
        }

        BingLoadMoreReplayService.getInstance().replay(false);
    }


    /**
     * Fetches follow-up messages recursively, appending messages and receipts to result and
     * queuing bing replies for replay page by page. For example, pages of 100, 100 and 37 real
     * messages take three calls, and the third stops because 37 is below 100. A failure on any
     * page leaves result.mSuccess false, while messages appended from earlier pages remain.
     */
    public void queryMsgFromBingIdSync(Context context, MessagesResult result, String bingId, String fromDomain, long beginTime) {
        MessagesResult queryResult = BingSyncNetService.queryMsgFromBingId(context, bingId, fromDomain, beginTime);

        if(queryResult.mSuccess) {
            result.mSuccess = true;
            result.mPostTypeMessages.addAll(queryResult.mPostTypeMessages);
            result.mReceipts.putAll(queryResult.mReceipts);

            handleAddReplayReply(queryResult);

            if(shouldStopLoadMore(queryResult)) {
                return;
            }

            // The next page begins at the deliveryTime of the last message of this page, and each
            // further page adds one level of recursion.
            queryMsgFromBingIdSync(context, result, bingId, fromDomain, queryResult.mPostTypeMessages.get(queryResult.mPostTypeMessages.size() - 1).deliveryTime);
        } else {
            result.mSuccess = false;
        }
    }

    /**
     * Only ChatPostMessages of bing-reply type are queued here; notify and undo messages are not.
     */
    private void handleAddReplayReply(MessagesResult queryResult) {
        for(PostTypeMessage postTypeMessage : queryResult.mPostTypeMessages) {
            if((postTypeMessage instanceof  ChatPostMessage) && postTypeMessage.isBingReplyType()) {
                BingLoadMoreReplayService.getInstance().addOfflineBing((ChatPostMessage) postTypeMessage);
            }
        }
    }

    public boolean shouldStopLoadMore(MessagesResult messagesResult) {
       // Fewer than 100 real messages marks the last page: 99 stops the paging, while 100 requests
       // another page.
       return 100 > messagesResult.mRealOfflineMsgSize;

    }


    public interface OnLoadMoreResultListener {
        void onResult(LoadMoreResult loadMoreResult);
    }

    /**
     * Collects one load-more pass, keyed by mBingId. A repeated bing id replaces the stored bing,
     * but its replies, notifies and events are appended to the lists already there.
     */
    public static class LoadMoreResult {
        public boolean mSuccess = false;
        public HashMap<String, BingPostMessage> mLoadMoreBingResult = new HashMap<String, BingPostMessage>();
        public HashMap<String, List<ChatPostMessage>> mLoadMoreReplyResult = new HashMap<String, List<ChatPostMessage>>();
        public HashMap<String, List<BingNotifyMessage>> mLoadMoreNotifyResult = new HashMap<String, List<BingNotifyMessage>>();
        public HashMap<String, List<BingUndoEventMessage>> mLoadMoreEventResult = new HashMap<String, List<BingUndoEventMessage>>();


        public void addBing(BingPostMessage bingPostMessage) {
            mLoadMoreBingResult.put(bingPostMessage.mBingId, bingPostMessage);
        }

        public void addReply(String bingId, ChatPostMessage replyMessage) {
            // Each per-bing list is created on its first entry, so a missing key means nothing of
            // that kind was collected.
            if(null == mLoadMoreReplyResult.get(bingId)) {
                mLoadMoreReplyResult.put(bingId, new ArrayList<ChatPostMessage>());
            }

            mLoadMoreReplyResult.get(bingId).add(replyMessage);
        }

        public void addNotify(String bingId, BingNotifyMessage notifyMessage) {
            if(null == mLoadMoreNotifyResult.get(bingId)) {
                mLoadMoreNotifyResult.put(bingId, new ArrayList<BingNotifyMessage>());
            }

            mLoadMoreNotifyResult.get(bingId).add(notifyMessage);
        }

        public void addEvent(String bingId, BingUndoEventMessage eventMessage) {
            if(null == mLoadMoreEventResult.get(bingId)) {
                mLoadMoreEventResult.put(bingId, new ArrayList<BingUndoEventMessage>());
            }

            mLoadMoreEventResult.get(bingId).add(eventMessage);
        }

        public boolean hasLoadBings() {
            return mSuccess && !MapUtil.isEmpty(mLoadMoreBingResult);
        }

        /**
         * Records the bing and sorts each message into its bucket by type. A ChatPostMessage that
         * is not a bing reply is dropped and never reaches the notify or event branches.
         */
        public void produce(MessagesResult queryResult, BingPostMessage bingPostMessage, List<PostTypeMessage> messages) {

            addBing(bingPostMessage);

            for(PostTypeMessage message : messages) {
                if(message instanceof ChatPostMessage) {
                    if(message.isBingReplyType()) {
                        addReply(bingPostMessage.mBingId, (ChatPostMessage) message);
                    }
                } else if(message instanceof BingNotifyMessage) {
                    addNotify(bingPostMessage.mBingId, (BingNotifyMessage) message);
                } else if(message instanceof BingUndoEventMessage) {
                    addEvent(bingPostMessage.mBingId, (BingUndoEventMessage) message);
                }
            }


        }
    }
}
