package com.selnotro.atwork.modules.bing.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.velbevan.db.service.repository.ReceiptRepository;
import com.selnotro.atwork.api.sdk.bing.BingSyncNetService;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.model.user.UserHandleBasic;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.ReceivingTitleQueueManager;
import com.selnotro.atwork.manager.im.OfflineMessageReplayStrategyManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.util.BurnModeHelper;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Pulls offline bing messages page by page from a stored sync timestamp, dispatches them by type,
 * and replays pop-up reminders once the last page is handled.
 */
@Deprecated
public class BingOfflineCompatibleSyncService {

    public static final String TAG = "IM_SERVICE";

    private static final Object sLock = new Object();
    private static BingOfflineCompatibleSyncService sInstance = null;

    /**
     * Running total of mRealOfflineMsgSize over all pages that went on to be handled; it is never
     * reset here, so it keeps growing across sync runs in the same process.
     */
    public int mOfflineMsgCount; //总共离线消息数目

    /**
     * Consecutive failed page requests; reset to 0 on any successful page, and the third failure
     * stops the retry chain.
     */
    public int mOfflineErrorTimes = 0;  //已拉取消息的失败次数

    /**
     * Double-checked lazy singleton; the unsynchronized first read can see a partly built instance
     * because sInstance is not volatile.
     */
    public static BingOfflineCompatibleSyncService getInstance() {
        if (null == sInstance) {
            synchronized (sLock) {
                if (null == sInstance) {
                    sInstance = new BingOfflineCompatibleSyncService();
                }
            }
        }
        return sInstance;
    }

    @Deprecated
    public void checkRoamingSync() {
        Context context = BaseApplicationLike.baseApplication;

        if (!AtworkConfig.BING_ENTRY) {
            return;
        }

        // Once a full sync has been marked finished, later calls do nothing, so the roaming pull
        // runs at most once until that flag is cleared elsewhere.
        if (PersonalShareInfo.getInstance().hasBingSync(context)) {
            return;
        }

        getMessagePerPage(context, PersonalShareInfo.getInstance().getLastBingSyncTime(context));
    }

    /**
     * Handles one page off the main thread, then in onPostExecute either finishes the sync or asks
     * for the next page from the last message's delivery time.
     */
    private void handleOfflineMessage(final Context context, final long begin, final MessagesResult messagesResult) {

        AsyncTask<Void, Void, Void > asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                long currentTimeMillis = System.currentTimeMillis();
                List<ReceiptMessage> receiptMessages = new ArrayList<>();

                List<EventPostMessage> eventPostMessages = new ArrayList<>();
                List<NotifyPostMessage> notifyPostMessages = new ArrayList<>();
                List<AckPostMessage> ackPostMessages = new ArrayList<>();
                List<BingPostMessage> bingPostMessages = new ArrayList<>();
                List<ChatPostMessage> bingRelativeMessages = new ArrayList<>();

                //分发消息
                for (PostTypeMessage postTypeMessage : messagesResult.mPostTypeMessages) {
                    // Expired burn-mode or hidden chat messages are skipped before read status is
                    // applied, so they never reach any batch or the replay pool.
                    if(postTypeMessage instanceof ChatPostMessage) {
                        if(BurnModeHelper.isMsgExpired(((ChatPostMessage) postTypeMessage))
                                || ((ChatPostMessage) postTypeMessage).isHide()) {
                            continue;
                        }
                    }
                    // Read status must be set before addOfflineBing, because isMayPop only keeps
                    // messages still marked Unread.
                    handleOfflineMessageReadStatus(receiptMessages, postTypeMessage, messagesResult);

                    if (postTypeMessage instanceof BingPostMessage) {
                        bingPostMessages.add((BingPostMessage) postTypeMessage);
                        BingOfflineCompatibleSyncReplayService.getInstance().addOfflineBing((BingPostMessage) postTypeMessage);

                    } else if (postTypeMessage instanceof ChatPostMessage) {
                        if (postTypeMessage.isBingReplyType()) {
                            ChatPostMessage chatPostMessage = (ChatPostMessage) postTypeMessage;
                            bingRelativeMessages.add(chatPostMessage);
                            BingOfflineCompatibleSyncReplayService.getInstance().addOfflineBing(chatPostMessage);
                        }

                    } else if (postTypeMessage instanceof BingNotifyMessage) {
                        notifyPostMessages.add((BingNotifyMessage) postTypeMessage);

                    } else if (postTypeMessage instanceof AckPostMessage) {
                        ackPostMessages.add((AckPostMessage) postTypeMessage);

                    } else if (postTypeMessage instanceof BingUndoEventMessage) {
                        eventPostMessages.add((BingUndoEventMessage) postTypeMessage);
                    }
                }

                // Bing posts and bing replies are handed over together so the strategy manager
                // sees each page's replies next to their bings.
                OfflineMessageReplayStrategyManager.getInstance().handleBingOffline(bingPostMessages, bingRelativeMessages);

                batchDealNotifyMessages(context, notifyPostMessages);

                handleBingRefreshUI();

                if(AtworkConfig.BING_SHOW_IN_CHAT_VIEW) {
                    ChatSessionDataWrap.getInstance().updateSessionCountFromCache();
                }

                // Undo events and acks are applied after the notify batch and the first UI
                // refresh, so the final session refresh reflects them.
                batchDealEventMessages(eventPostMessages);

                batchDealAcks(ackPostMessages);

                SessionRefreshHelper.notifyRefreshSessionAndCount();

                Long currentTime = System.currentTimeMillis();
                Log.e("total", "TOTAL = " + (currentTime - currentTimeMillis));
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A page holding fewer than COUNT_SYNC_MESSAGE_BATCH messages is taken as the last
                // one; a full page always triggers another request.
                if (shouldStopOfflineAfterHandled(begin, messagesResult)) {
                    finishOfflinePulling(context, messagesResult);
                    return;
                }

                PostTypeMessage lastMsg = messagesResult.getLastMessage();
                // With no last message the chain simply stops: neither finishOfflinePulling nor
                // another request runs, so the sync is not marked finished.
                if (lastMsg != null) {
                    PersonalShareInfo.getInstance().updateLastBingSyncTime(context, lastMsg.deliveryTime);
                    getMessagePerPage(context, lastMsg.deliveryTime);
                }
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    private void handleBingRefreshUI() {
        //刷新bing列表
        BingUIRefreshHelper.refreshBingListTotally();

        //刷新bing未读数
        BingUIRefreshHelper.refreshBingUnread();

        //刷新detail, 更新总数
        BingDetailFragment.refreshUI();
    }

    /**
     * 在离线拉取的时候，read status通过服务端返回的信息来处理
     *
     * @param receiptMessages
     * @param postTypeMessage
     * @param messagesResult
     */
    private void handleOfflineMessageReadStatus(List<ReceiptMessage> receiptMessages, PostTypeMessage postTypeMessage, MessagesResult messagesResult) {
        // mReceipts maps the message's read delivery id to the server-side read status string,
        // compared as "READ" ignoring case.
        String deliveryId = postTypeMessage.getMsgReadDeliveryId();
        String readStatus = messagesResult.mReceipts.get(deliveryId);
        if (!TextUtils.isEmpty(readStatus) && "READ".equalsIgnoreCase(readStatus)) {
            try {
                if (postTypeMessage instanceof ChatPostMessage) {
                    ((ChatPostMessage) postTypeMessage).read = ReadStatus.AbsolutelyRead;

                    if (postTypeMessage instanceof VoiceChatMessage) {
                        ((VoiceChatMessage) postTypeMessage).play = true;
                    }
                }
                UserHandleBasic userHandleBasic = ChatMessageHelper.getChatUser(postTypeMessage);
                // The receipt list filled here is never written by handleOfflineMessage; only the
                // read flags set on the message have an effect.
                ReceiptMessage receiptMessage = getReceiptMessage(deliveryId, postTypeMessage.from, userHandleBasic.mUserId);
                receiptMessages.add(receiptMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (postTypeMessage instanceof VoiceChatMessage) {
                ((VoiceChatMessage) postTypeMessage).play = false;
            }
        }

        // A message with no entry in mReceipts is also treated as absolutely read, so only
        // messages the server reports as not "READ" stay unread.
        if (TextUtils.isEmpty(readStatus)) {
            if (postTypeMessage instanceof ChatPostMessage) {
                ((ChatPostMessage) postTypeMessage).read = ReadStatus.AbsolutelyRead;
            }
        }
    }


    /**
     * Replays collected reminders without popping a notification window, stores the last delivery
     * time, and marks the bing sync finished so checkRoamingSync returns early next time.
     */
    private void finishOfflinePulling(Context context, MessagesResult messagesResult) {
        LogUtil.e("offline count", "offline count -----> " + mOfflineMsgCount);
        LogUtil.e(TAG, "消息拉取完毕");
        BingOfflineCompatibleSyncReplayService.getInstance().replay(false);


        PostTypeMessage lastMsg = messagesResult.getLastMessage();
        if (lastMsg != null) {
            PersonalShareInfo.getInstance().updateLastBingSyncTime(context, lastMsg.deliveryTime);
        }
        PersonalShareInfo.getInstance().updateBingSyncFinish(context);
        notifyRefreshSessionInOffline(context);
    }





    /**
     * Both timestamp parameters are unused; the decision rests only on the real page size.
     */
    private boolean shouldStopOfflineAfterHandled(long syncTimestamp, MessagesResult messagesResult) {
        return messagesResult.mRealOfflineMsgSize < AtworkConfig.COUNT_SYNC_MESSAGE_BATCH;
    }

    private boolean shouldStopOfflineBeforeHandled(long syncTimestamp, MessagesResult messagesResult) {
        if (0 == messagesResult.mRealOfflineMsgSize) {
            return true;
        }
        // The server includes the message at the request timestamp itself, so a page whose only
        // message sits exactly at syncTimestamp holds nothing new and ends the sync.
        if (1 == messagesResult.mRealOfflineMsgSize && !ListUtil.isEmpty(messagesResult.mPostTypeMessages)) {
            PostTypeMessage postTypeMessage = messagesResult.mPostTypeMessages.get(0);

            // A null first entry is not treated as the end, so the page is still handled.
            if (null == postTypeMessage) {
                return false;
            }

            if (syncTimestamp == postTypeMessage.deliveryTime) {
                return true;
            }
        }
        return false;
    }

    private void notifyRefreshSessionInOffline(Context context) {
        // Pops the 3 pushed at the start of getMessagePerPage; every push should end in exactly
        // one pull, on finish or on final failure.
        ReceivingTitleQueueManager.getInstance().pull(context, 3);
        SessionRefreshHelper.notifyRefreshSessionAndCount();
    }


    public void getMessagePerPage(final Context context, final long syncTimestamp) {

        // When the token is missing the method returns after this push with no matching pull.
        ReceivingTitleQueueManager.getInstance().push(context, 3);

        if(TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(context))){
            Logger.e(TAG, "accessToken is missing, return");
            return;
        }

        // The callback's result object is named netError but carries both the success flag and the
        // page data.
        BingSyncNetService.getMessagesPerPage(context, (netError, requestTimestamp) -> {
            if (netError.mSuccess) {
                mOfflineErrorTimes = 0;
                //是否需要继续下一页拉取
                if (shouldStopOfflineBeforeHandled(syncTimestamp, netError)) {
                    finishOfflinePulling(context, netError);
                    return;
                }

                mOfflineMsgCount += netError.mRealOfflineMsgSize;
                //消息处理
                handleOfflineMessage(context, syncTimestamp, netError);


            } else {
                mOfflineErrorTimes++;

                //错误处理(失败次数达到3次后不再重试)
                if (3 > mOfflineErrorTimes) {
                    Logger.e(TAG, "get offline error times = " + mOfflineErrorTimes);

                    //反复执行
                    getMessagePerPage(context, requestTimestamp);
                } else {
                    //拉取失败处理
                    notifyRefreshSessionInOffline(context);
                }

            }
        }, syncTimestamp);
    }

    /**
     * The receipt is keyed by the read delivery id and addressed to the chat user id, with the
     * current time as its timestamp.
     */
    private ReceiptMessage getReceiptMessage(String id, String from, String to) throws JSONException {
        ReceiptMessage receiptMessage = new ReceiptMessage();
        receiptMessage.msgId = id;
        receiptMessage.timestamp = System.currentTimeMillis();
        receiptMessage.receiveFrom = from;
        receiptMessage.sessionIdentifier = to;
        return receiptMessage;
    }



    /**
     * 批量处理ack消息
     *
     * @param ackPostMessages
     */
    public void batchDealAcks(List<AckPostMessage> ackPostMessages) {
        LoginUserBasic login = LoginUserInfo.getInstance().getLoginUserBasic(BaseApplicationLike.baseApplication);

        List<ReceiptMessage> receiptMessages = new ArrayList<>();
        List<AckPostMessage> refreshAckPostMessages = new ArrayList<>();
        for (AckPostMessage ack : ackPostMessages) {
            // Only READ acks sent by the logged-in user from a bing are applied, marking the
            // user's own unread replies as read on this device.
            if (AckPostMessage.AckType.READ.equals(ack.type) && ack.from.equalsIgnoreCase(login.mUserId)) {
                if (ack.isFromBing()) {
                    ChatMessageHelper.makeAckIdsCompatibleSync(ack);
                    BingHelper.handleSelfUnReadReply(ack, false);
                    refreshAckPostMessages.add(ack);
                    List<ReceiptMessage> receiptMessageList = ChatMessageHelper.toReceiptMessage(ack);
                    if (!ListUtil.isEmpty(receiptMessageList)) {
                        receiptMessages.addAll(receiptMessageList);
                    }
                }

            }
        }

        // UI and the pop-up window are refreshed only if at least one ack applied; receipts are
        // inserted even when the list is empty.
        if (!ListUtil.isEmpty(refreshAckPostMessages)) {
            //bing列表
            BingUIRefreshHelper.refreshBingListTotally();

            //bing未读数
            BingUIRefreshHelper.refreshBingUnread();

            //detail
            BingDetailFragment.refreshUI();

            //去除窗
            BingManager.getInstance().removeBingNewWindowFromReplies(refreshAckPostMessages);
        }

        ReceiptRepository.getInstance().batchInsertReceipt(receiptMessages);
    }



    /**
     * 处理撤回事件
     *
     * @param eventPostMessages
     */
    private void batchDealEventMessages(List<EventPostMessage> eventPostMessages) {
        for (EventPostMessage eventPostMessage : eventPostMessages) {
            if (eventPostMessage instanceof BingUndoEventMessage) {
                BingManager.getInstance().undoReplyMsg(((BingUndoEventMessage) eventPostMessage));
            }
        }
    }

    private void batchDealNotifyMessages(Context context, List<NotifyPostMessage> notifyPostMessages) {
        for (NotifyPostMessage notifyPostMessage : notifyPostMessages) {
            if (notifyPostMessage instanceof BingNotifyMessage) {
                BingManager.getInstance().receiveBingNotify(((BingNotifyMessage)notifyPostMessage), false);
            }
        }
    }

}
