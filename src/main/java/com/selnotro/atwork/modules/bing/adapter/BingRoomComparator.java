package com.selnotro.atwork.modules.bing.adapter;

import com.selnotro.atwork.modules.bing.model.BingRoom;

import java.util.Comparator;

/**
 * Stateless singleton for ordering BingRoom values; the ordering itself lives in BingListAdapter.
 */
public final class BingRoomComparator implements Comparator<BingRoom> {

    public static final BingRoomComparator INSTANCE = new BingRoomComparator();

    private BingRoomComparator() {
    }

    @Override
    public final int compare(BingRoom lhs, BingRoom rhs) {
        // Sorting results depend wholly on this delegated lambda, so changing it there changes
        // every caller of INSTANCE.
        return BingListAdapter.lambda$setBingRoomList$0(lhs, rhs);
    }
}
