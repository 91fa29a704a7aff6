/*
 * Centered notice line for a meeting notice. It differs from NoticeChatItemView only in where the
 * text comes from.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A meeting notice of the chat (its text). */
public class MeetingNoticeItemView extends NoticeChatItemView {

    public MeetingNoticeItemView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getNotice(ChatPostMessage message) {
        // The notice text is the message's session show title.
        return message.getSessionShowTitle();
    }
}
