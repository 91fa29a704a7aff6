package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Comparator;

/* Comparator that delegates to the image message ordering lambda of BingDetailFragment. */
public final class _$$Lambda$BingDetailFragment$5p1ohD28xqPURv58WSoPlOeQPIg implements Comparator {
    /**
     * Single shared instance; the comparator holds no state, so every caller can reuse this
     * object.
     */
    public static final _$$Lambda$BingDetailFragment$5p1ohD28xqPURv58WSoPlOeQPIg INSTANCE = new _$$Lambda$BingDetailFragment$5p1ohD28xqPURv58WSoPlOeQPIg();

    /**
     * Private so INSTANCE stays the only instance.
     */
    private _$$Lambda$BingDetailFragment$5p1ohD28xqPURv58WSoPlOeQPIg() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments are cast to ChatPostMessage, so sorting a list holding any other type
        // throws ClassCastException here.
        return BingDetailFragment._lambda$refreshImageChatMessageList$18((ChatPostMessage) obj, (ChatPostMessage) obj2);
    }
}
