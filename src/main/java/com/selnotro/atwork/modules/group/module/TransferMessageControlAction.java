/*
 * Carries what TransferMessageActivity gets to send: a message list and a mode that is SEND unless
 * set to FORWARD. As a SelectToHandleAction it is Serializable, so it travels in an intent
 * together with the max count.
 */
package com.selnotro.atwork.modules.group.module;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.List;

/** The messages that TransferMessageActivity sends or forwards to the chats the user picks. */
public class TransferMessageControlAction extends SelectToHandleAction {

    private List<ChatPostMessage> mSendMessageList = new ArrayList<>();

    private TransferMessageMode mSendMode = TransferMessageMode.SEND;

    public List<ChatPostMessage> getSendMessageList() {
        return mSendMessageList;
    }

    public void setSendMessageList(List<ChatPostMessage> sendMessageList) {
        // Takes a copy, and null becomes an empty list, so the getter never returns null and later
        // changes to the caller's list don't show here.
        this.mSendMessageList = null == sendMessageList ? new ArrayList<>() : new ArrayList<>(sendMessageList);
    }

    public TransferMessageMode getSendMode() {
        return mSendMode;
    }

    public void setSendMode(TransferMessageMode sendMode) {
        this.mSendMode = sendMode;
    }
}
