package com.velbevan.db.service.repository;

import com.selnotro.atwork.infrastructure.model.newsSummary.NewsSummaryPostMessage;

/**
 * The apps' messages of the news summary.
 */
public class MessageAppRepository {

    /** the order of the news summary's messages: the newest first */
    static int compareNewestFirst(NewsSummaryPostMessage one, NewsSummaryPostMessage other) {
        return Long.compare(other.chatPostMessage.deliveryTime, one.chatPostMessage.deliveryTime);
    }
}
