package com.selnotro.atwork.modules.chat.util;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;

/** Link card helpers. */
public class ArticleItemHelper {

    /** The card's cover: its cover url, or none (null) for a card without one. */
    public static String getCoverUrl(ArticleItem articleItem) {
        if (null == articleItem || TextUtils.isEmpty(articleItem.mCoverUrl)) {
            return null;
        }
        return articleItem.mCoverUrl;
    }
}
