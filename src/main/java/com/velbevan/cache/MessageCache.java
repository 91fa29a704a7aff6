package com.velbevan.cache;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat messages in memory (sent or shown lately), by delivery id, so a change to a message
 * (grabbed money, send state ...) reaches the copy the chat list shows. Holds the latest 1000.
 */
public class MessageCache {

    private static final int MAX = 1000;

    private static final MessageCache sInstance = new MessageCache();

    private final Map<String, ChatPostMessage> mMessages = new LinkedHashMap<String, ChatPostMessage>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ChatPostMessage> eldest) {
            return size() > MAX;
        }
    };

    public static MessageCache getInstance() {
        return sInstance;
    }

    public void addMessage(ChatPostMessage message) {
        synchronized (mMessages) {
            mMessages.put(message.deliveryId, message);
        }
    }

    /** The cached message with the delivery id of the one given, or null. */
    public ChatPostMessage queryMessage(ChatPostMessage message) {
        synchronized (mMessages) {
            return mMessages.get(message.deliveryId);
        }
    }
}
