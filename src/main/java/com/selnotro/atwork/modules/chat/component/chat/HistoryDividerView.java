package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** The line between the messages read before and the new ones. */
public class HistoryDividerView extends NoticeChatItemView {

    public HistoryDividerView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getNotice(ChatPostMessage message) {
        return getContext().getString(R.string.chat_history_divider);
    }
}
