package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Comparator;

/* Comparator that delegates to the reply ordering lambda of BingDetailFragment. */
public final class _$$Lambda$BingDetailFragment$w_8wQhEtKUK8C8_XambiOz_BfDY implements Comparator {
    /**
     * Single shared instance; the comparator holds no state, so every caller can reuse this
     * object.
     */
    public static final _$$Lambda$BingDetailFragment$w_8wQhEtKUK8C8_XambiOz_BfDY INSTANCE = new _$$Lambda$BingDetailFragment$w_8wQhEtKUK8C8_XambiOz_BfDY();

    /**
     * Private so INSTANCE stays the only instance.
     */
    private _$$Lambda$BingDetailFragment$w_8wQhEtKUK8C8_XambiOz_BfDY() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments are cast to ChatPostMessage, so sorting replies of any other type throws
        // ClassCastException here.
        return BingDetailFragment._lambda$sortReplies$16((ChatPostMessage) obj, (ChatPostMessage) obj2);
    }
}
