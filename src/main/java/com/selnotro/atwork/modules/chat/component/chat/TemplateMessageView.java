package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Session;

/** A template message of a service app (its text, or its articles). */
public class TemplateMessageView extends ArticleCardItemView {

    public TemplateMessageView(Context context, Session session) {
        super(context, session);
    }
}
