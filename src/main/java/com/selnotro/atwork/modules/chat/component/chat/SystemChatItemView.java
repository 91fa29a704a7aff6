/*
 * Centered notice line for a system message. It differs from NoticeChatItemView only in where the
 * text comes from.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A system notice of the chat (its text). */
public class SystemChatItemView extends NoticeChatItemView {

    public SystemChatItemView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getNotice(ChatPostMessage message) {
        // The notice text is the message's session show title.
        return message.getSessionShowTitle();
    }
}
