package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;

import java.util.Comparator;

/* Comparator that delegates to the media follow ordering lambda of NewBingFragment. */
public final class _$$Lambda$NewBingFragment$tAG5F4XsvST1W_CUWYbkIdQvmlg implements Comparator {
    /**
     * Single shared instance; the comparator holds no state, so every caller can reuse this
     * object.
     */
    public static final _$$Lambda$NewBingFragment$tAG5F4XsvST1W_CUWYbkIdQvmlg INSTANCE = new _$$Lambda$NewBingFragment$tAG5F4XsvST1W_CUWYbkIdQvmlg();

    /**
     * Private so INSTANCE stays the only instance.
     */
    private _$$Lambda$NewBingFragment$tAG5F4XsvST1W_CUWYbkIdQvmlg() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments are cast to BingMediaFollow, so a list holding any other type throws
        // ClassCastException here.
        return NewBingFragment._lambda$refreshAdapter$0((BingMediaFollow) obj, (BingMediaFollow) obj2);
    }
}
