package com.selnotro.atwork.modules.chat.data;

import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.bing.model.BingRoom;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The read receipts sent and not yet confirmed, by the receipt's delivery id: the messages it marks
 * read, or the bing it confirms. Once the server confirms the receipt the messages count as read
 * there too (AbsolutelyRead).
 */
public class ReadMessageDataWrap {

    private static final ReadMessageDataWrap sInstance = new ReadMessageDataWrap();

    private final Map<String, List<ChatPostMessage>> mReadSendingMessages = new ConcurrentHashMap<>();
    private final Map<String, BingRoom> mReadBingPostSendingMessages = new ConcurrentHashMap<>();

    public static ReadMessageDataWrap getInstance() {
        return sInstance;
    }

    public void putReadSendingMessage(String receiptId, List<ChatPostMessage> messages) {
        mReadSendingMessages.put(receiptId, messages);
    }

    public void putReadBingPostSendingMessage(String receiptId, BingRoom bingRoom) {
        mReadBingPostSendingMessages.put(receiptId, bingRoom);
    }

    /** The receipt was confirmed: its messages are read on the server; answers them (empty when none). */
    public List<ChatPostMessage> ackReadSendingMessage(String receiptId) {
        List<ChatPostMessage> messages = mReadSendingMessages.remove(receiptId);
        if (null == messages) {
            return java.util.Collections.emptyList();
        }
        for (ChatPostMessage message : messages) {
            message.read = ReadStatus.AbsolutelyRead;
        }
        return messages;
    }

    /** The confirmation receipt of a bing was confirmed: answers its bing room, null when unknown. */
    public BingRoom ackReadBingPostSendingMessage(String receiptId) {
        return mReadBingPostSendingMessages.remove(receiptId);
    }
}
