/*
 * Raw-typed singleton Comparator that casts both arguments to BingMediaFollow and hands them to a
 * static ordering method on NewBingFragment.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;

import java.util.Comparator;

/* Comparator that delegates to the media follow ordering of NewBingFragment. */
public final class BingMediaFollowComparator implements Comparator {
    public static final BingMediaFollowComparator INSTANCE = new BingMediaFollowComparator();

    private BingMediaFollowComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Elements of any other type fail the cast with ClassCastException.
        return NewBingFragment.compareLinksFirst((BingMediaFollow) obj, (BingMediaFollow) obj2);
    }
}
