/*
 * Pairs an unread item's id with an @-mention flag, with chained setters and two static helpers
 * over lists of such items.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import java.util.ArrayList;
import java.util.List;

public class BingUnread {

    public String mUnreadId;

    public boolean mAt;

    public BingUnread setUnreadId(String unreadId) {
        this.mUnreadId = unreadId;
        return this;
    }

    public BingUnread setAt(boolean at) {
        this.mAt = at;
        return this;
    }

    public static List<String> toIdList(List<BingUnread> bingUnreadList) {
        List<String> idList = new ArrayList<>();

        // Keeps input order, duplicates and null ids. A null list argument throws
        // NullPointerException.
        for (BingUnread bingUnread : bingUnreadList) {
            idList.add(bingUnread.mUnreadId);
        }

        return idList;
    }

    /**
     * 能否找到 @我的未读
     */
    public static BingUnread getAtBingUnread(List<BingUnread> bingUnreadList) {
        // Returns the first item whose mAt is set, or null when none is set or the list is empty.
        for (BingUnread bingUnread : bingUnreadList) {
            if (bingUnread.mAt) {
                return bingUnread;
            }
        }

        return null;
    }
}
