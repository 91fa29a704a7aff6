/*
 * Exposes one shared, reusable comparator, reachable only through INSTANCE, for sorting news
 * summary post messages newest first.
 */
package com.velbevan.db.service.repository;

import com.selnotro.atwork.infrastructure.model.newsSummary.NewsSummaryPostMessage;

import java.util.Comparator;

/**
 * Stateless comparator for NewsSummaryPostMessage that hands the real ordering to
 * MessageAppRepository.
 */
public final class NewsSummaryPostMessageComparator implements Comparator {
    public static final NewsSummaryPostMessageComparator INSTANCE = new NewsSummaryPostMessageComparator();

    private NewsSummaryPostMessageComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // The comparator is raw, so these casts throw ClassCastException if any compared element
        // is not a NewsSummaryPostMessage.
        return MessageAppRepository.compareNewestFirst((NewsSummaryPostMessage) obj, (NewsSummaryPostMessage) obj2);
    }
}
