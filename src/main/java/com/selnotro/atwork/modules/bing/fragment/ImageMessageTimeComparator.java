/*
 * Raw-typed singleton Comparator that casts both arguments to ChatPostMessage and returns the
 * result of a static ordering method on BingDetailFragment.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Comparator;

/* Comparator that delegates to the image message ordering of BingDetailFragment. */
public final class ImageMessageTimeComparator implements Comparator {
    public static final ImageMessageTimeComparator INSTANCE = new ImageMessageTimeComparator();

    private ImageMessageTimeComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // A non-ChatPostMessage element throws ClassCastException here, so sorted lists must hold
        // only messages.
        return BingDetailFragment.compareImageMessagesNewestFirst((ChatPostMessage) obj, (ChatPostMessage) obj2);
    }
}
