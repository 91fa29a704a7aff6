/*
 * Drives a guarded loop. pull lets only one worker run at a time. pullSync asks for batches
 * starting just after the stored latest message time, and handle dispatches each message and
 * advances that stored time. The next request therefore continues where the last page stopped.
 * After the loop ends, the bing screens, the message list and the sessions are refreshed once, and
 * only if something arrived.
 */
package com.selnotro.atwork.manager.im;

import android.content.Context;

import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.ReceivingTitleQueueManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.wallet.service.WalletNoticeService;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pulls the login user's messages that the server keeps (users/{id}/messages, from the latest
 * delivery time received on) page by page, and hands each to the part that takes it: chat messages
 * into the message store and the session list, bings, their replies and notices to BingManager
 * (those the bing roaming sync has not had yet), wallet notices to WalletNoticeService. ImSocketService
 * runs it while a user is logged in.
 */
public class ImOfflineMessageManager extends OfflineMessageManager {

    /** the time between two pulls while the im service runs */
    public static final long PULL_INTERVAL_MS = 1000;

    /**
     * This is the tag pushed into ReceivingTitleQueueManager when the first non-empty page of a
     * pull arrives.
     */
    private static final int RECEIVING_TYPE = 2;

    private static final ImOfflineMessageManager sInstance = new ImOfflineMessageManager();

    /**
     * This flag is true while a pull runs. pull sets it by compareAndSet, and the finally block
     * clears it, so even a thrown exception frees it for the next pull.
     */
    private final AtomicBoolean mPulling = new AtomicBoolean();

    public static ImOfflineMessageManager getInstance() {
        return sInstance;
    }

    /** Pulls on a worker thread; no second pull starts while one runs. */
    public void pull(Context context) {
        Context appContext = context.getApplicationContext();
        // Only the caller that flips the flag from false to true starts a worker; a call made
        // while a pull runs returns without queuing another.
        if (!mPulling.compareAndSet(false, true)) {
            return;
        }
        AsyncTaskThreadPool.getInstance().execute(() -> {
            try {
                pullSync(appContext);
            } finally {
                mPulling.set(false);
            }
        });
    }

    private void pullSync(Context context) {
        boolean received = false;
        boolean bingReceived = false;
        while (LoginUserInfo.getInstance().isLogin(context)) {
            // begin is one past the stored time, so the last message handled is not asked for
            // again; for example, a stored 1000 asks from 1001. Math.max keeps begin at 0 or
            // above.
            long begin = PersonalShareInfo.getInstance().getLatestMessageTime(context) + 1;
            MessagesResult result = MessageAsyncNetService.queryOfflineMessagesSync(context, Math.max(0, begin), AtworkConfig.COUNT_SYNC_MESSAGE_BATCH);
            // A failed request or an empty page ends the loop, and the flags keep whatever earlier
            // pages set.
            if (!result.mSuccess || ListUtil.isEmpty(result.mPostTypeMessages)) {
                break;
            }
            if (!received) {
                received = true;
                ReceivingTitleQueueManager.getInstance().push(context, RECEIVING_TYPE);
            }
            bingReceived |= handle(context, result);
            // A page shorter than the batch size means the server has nothing more. A full page
            // loops again, starting after the time handle just stored.
            if (result.mRealOfflineMsgSize < AtworkConfig.COUNT_SYNC_MESSAGE_BATCH) {
                break;
            }
        }
        // These refreshes run once after all pages, not once per page.
        if (bingReceived) {
            OfflineMessageReplayStrategyManager.getInstance().handleBingRefreshUI();
        }
        if (received) {
            ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
            notifyRefreshSessionInOffline(context);
        }
    }

    /** whether bings or their replies or notices were among them */
    private boolean handle(Context context, MessagesResult result) {
        boolean bingReceived = false;
        List<BingPostMessage> bings = new ArrayList<>();
        List<ChatPostMessage> bingReplies = new ArrayList<>();
        for (PostTypeMessage message : result.mPostTypeMessages) {
            // the server marks what others sent UNREAD until the user's receipt; the rest is read
            String readStatus = null == result.mReceipts ? null : result.mReceipts.get(message.getMsgReadDeliveryId());
            // A missing receipt map or a missing entry gives null, which counts as read; only
            // "UNREAD", in any case, marks the message unread.
            boolean read = !"UNREAD".equalsIgnoreCase(readStatus);
            if (message instanceof BingPostMessage || message instanceof BingNotifyMessage || message.isBingReplyType()) {
                // Bing items are taken only after a bing sync has happened, and only when they are
                // newer than its last time. Older ones are skipped, yet the latest message time
                // below still moves past them.
                if (PersonalShareInfo.getInstance().hasBingSync(context)
                        && message.deliveryTime > PersonalShareInfo.getInstance().getLastBingSyncTime(context)) {
                    if (message instanceof BingPostMessage) {
                        ((BingPostMessage) message).read = read ? ReadStatus.AbsolutelyRead : ReadStatus.Unread;
                        bings.add((BingPostMessage) message);
                    } else if (message instanceof BingNotifyMessage) {
                        BingManager.getInstance().receiveBingNotify((BingNotifyMessage) message, false);
                    } else {
                        bingReplies.add((ChatPostMessage) message);
                    }
                    // The bing sync time moves with each item, so a later copy with the same or an
                    // earlier time is skipped.
                    PersonalShareInfo.getInstance().updateLastBingSyncTime(context, message.deliveryTime);
                    bingReceived = true;
                }
            } else if (message instanceof RedEnvelopeHandleNotifyMessage) {
                // Only grab notices are passed on; other handle notices are dropped.
                if (((RedEnvelopeHandleNotifyMessage) message).isRedEnvelopeGrab()) {
                    WalletNoticeService.receiveRedEnvelopeGrabNotify(context, (RedEnvelopeHandleNotifyMessage) message, read);
                }
            } else if (message instanceof RedEnvelopeRollbackNotifyMessage) {
                WalletNoticeService.receiveRedEnvelopeRollbackNotify(context, (RedEnvelopeRollbackNotifyMessage) message, read);
            } else if (message instanceof ChatPostMessage) {
                ChatPostMessage chatMessage = (ChatPostMessage) message;
                // one sent from this phone is kept already, with its local state
                if (null == MessageRepository.getInstance().queryMessageBeforeTime(context, MessageRepository.getIdentifier(context, chatMessage),
                        chatMessage.deliveryId, Long.MAX_VALUE)) {
                    ChatMessageHelper.dealWithChatMessage(context, chatMessage, !read);
                    if (read) {
                        chatMessage.read = ReadStatus.AbsolutelyRead;
                    }
                    ChatSessionDataWrap.getInstance().asyncReceiveMessage(chatMessage, read);
                }
            }
            // This runs for every message, handled or skipped, so the next page starts after it
            // either way.
            PersonalShareInfo.getInstance().setLatestMessageTime(context, message.deliveryTime, message.deliveryId);
        }
        // The bings and replies gathered from this page are handed over together after the loop,
        // and either list may be empty.
        OfflineMessageReplayStrategyManager.getInstance().handleBingOffline(bings, bingReplies);
        return bingReceived;
    }
}
