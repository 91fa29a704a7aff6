/*
 * Builds the withdrawn-message notice text. It chooses between a string for the current user and
 * one that names the other sender.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** In place of a withdrawn message: who withdrew it. */
public class UndoMessageItemView extends NoticeChatItemView {

    public UndoMessageItemView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getNotice(ChatPostMessage message) {
        // The check uses the current context, so the notice reads as the viewer's own withdrawal
        // when they sent the message.
        if (message.isSender(getContext())) {
            return getContext().getString(R.string.chat_you_undo_message);
        }
        // Prefers mMyName and falls back to the from field when it is null. With no mMyName, the
        // from value is put into the string.
        String name = null != message.mMyName ? message.mMyName : message.from;
        return getContext().getString(R.string.chat_someone_undo_message, name);
    }
}
