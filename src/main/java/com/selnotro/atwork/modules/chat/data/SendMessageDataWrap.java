package com.selnotro.atwork.modules.chat.data;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messages handed to the im connection and not yet confirmed by the server, by delivery id:
 * replies to bings and events (withdrawals). The confirmation (or refusal) takes them out.
 */
public class SendMessageDataWrap {

    private static final SendMessageDataWrap sInstance = new SendMessageDataWrap();

    private final Map<String, ChatPostMessage> mBingReplySendingMessages = new ConcurrentHashMap<>();
    private final Map<String, EventPostMessage> mEventSendingMessages = new ConcurrentHashMap<>();

    public static SendMessageDataWrap getInstance() {
        return sInstance;
    }

    public void addBingReplySendingMessage(ChatPostMessage message) {
        message.chatStatus = ChatStatus.Sending;
        mBingReplySendingMessages.put(message.deliveryId, message);
    }

    public void addEventSendingMessage(EventPostMessage message) {
        mEventSendingMessages.put(message.deliveryId, message);
    }

    public boolean isSending(String deliveryId) {
        return mBingReplySendingMessages.containsKey(deliveryId) || mEventSendingMessages.containsKey(deliveryId);
    }

    /** The server confirmed (status Sended) or refused (Reject) the message: it leaves the list. */
    public PostTypeMessage ackSendingMessage(String deliveryId, ChatStatus status) {
        ChatPostMessage reply = mBingReplySendingMessages.remove(deliveryId);
        if (null != reply) {
            reply.chatStatus = status;
            return reply;
        }
        return mEventSendingMessages.remove(deliveryId);
    }
}
