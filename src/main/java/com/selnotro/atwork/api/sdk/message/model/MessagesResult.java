package com.selnotro.atwork.api.sdk.message.model;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** One page of messages pulled from the server: the messages, their read receipts, and how many came raw. */
public class MessagesResult {

    public boolean mSuccess = false;

    /** Messages in the page as the server sent them, before conversion (some may not convert). */
    public int mRealOfflineMsgSize = 0;

    public List<PostTypeMessage> mPostTypeMessages = new ArrayList<>();

    /** Receipts of the page: message id to the reader. */
    public HashMap<String, String> mReceipts = new HashMap<>();

    public HttpResult mHttpResult;

    /** The page's last message (the newest: the server hands a page out in delivery order), null for an empty page. */
    public PostTypeMessage getLastMessage() {
        return mPostTypeMessages.isEmpty() ? null : mPostTypeMessages.get(mPostTypeMessages.size() - 1);
    }
}
