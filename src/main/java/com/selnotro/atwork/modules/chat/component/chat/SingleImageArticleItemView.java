/*
 * Card for a single service-app article. The constructor only passes context and session on to
 * ArticleCardItemView.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Session;

/** One article of a service app. */
public class SingleImageArticleItemView extends ArticleCardItemView {

    public SingleImageArticleItemView(Context context, Session session) {
        super(context, session);
    }
}
