package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Session;

/** Several articles of a service app, in one card. */
public class MultiImageArticleItemView extends ArticleCardItemView {

    public MultiImageArticleItemView(Context context, Session session) {
        super(context, session);
    }
}
