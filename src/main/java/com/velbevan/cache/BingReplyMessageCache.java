package com.velbevan.cache;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The replies of each bing held in memory while its detail is shown (sent or received since it was
 * read from the database), keyed by bing id; a reply is one entry however often it is added.
 */
public class BingReplyMessageCache {

    private static final BingReplyMessageCache sInstance = new BingReplyMessageCache();

    private final Map<String, Map<String, ChatPostMessage>> mReplies = new HashMap<>();

    public static BingReplyMessageCache getInstance() {
        return sInstance;
    }

    public synchronized void addBingReply(String bingId, ChatPostMessage reply) {
        Map<String, ChatPostMessage> replies = mReplies.get(bingId);
        if (null == replies) {
            replies = new HashMap<>();
            mReplies.put(bingId, replies);
        }
        replies.put(reply.deliveryId, reply);
    }

    public synchronized void addBingReplies(String bingId, Set<? extends ChatPostMessage> replies) {
        for (ChatPostMessage reply : replies) {
            addBingReply(bingId, reply);
        }
    }

    /** A copy of the bing's cached replies, empty when none. */
    public synchronized Set<ChatPostMessage> queryMsgListNotNullInShow(String bingId) {
        Map<String, ChatPostMessage> replies = mReplies.get(bingId);
        return null == replies ? new HashSet<ChatPostMessage>() : new HashSet<>(replies.values());
    }

    /** Marks the withdrawn replies of the event's bing as withdrawn. */
    public synchronized void undoBingReply(BingUndoEventMessage undoEventMessage) {
        Map<String, ChatPostMessage> replies = mReplies.get(undoEventMessage.to);
        if (null == replies) {
            return;
        }
        for (String msgId : undoEventMessage.mEnvIds) {
            ChatPostMessage reply = replies.get(msgId);
            if (null != reply) {
                reply.chatStatus = ChatStatus.UnDo;
            }
        }
    }

    public synchronized void clear() {
        mReplies.clear();
    }
}
