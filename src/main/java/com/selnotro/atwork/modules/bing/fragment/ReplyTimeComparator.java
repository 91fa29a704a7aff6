/*
 * Raw-typed singleton Comparator that casts both arguments to ChatPostMessage and forwards them to
 * BingDetailFragment's reply ordering method.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Comparator;

/* Comparator that delegates to the reply ordering of BingDetailFragment. */
public final class ReplyTimeComparator implements Comparator {
    public static final ReplyTimeComparator INSTANCE = new ReplyTimeComparator();

    private ReplyTimeComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Any other element type fails this cast with ClassCastException.
        return BingDetailFragment.compareRepliesNewestFirst((ChatPostMessage) obj, (ChatPostMessage) obj2);
    }
}
