/*
 * Base for centered one-line notices in the chat list. The constructor builds a padded, centered
 * LinearLayout holding one small grey TextView. refreshItemView stores the message and sets that
 * TextView's text from the subclass's getNotice. Surrounding messages are ignored.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;

import java.util.List;

/** A line in the middle of the chat list (a withdrawn message, a system notice, a divider). */
public abstract class NoticeChatItemView extends LinearLayout implements ChatDetailItemDataRefresh {

    protected final TextView mTvNotice;
    protected ChatPostMessage mMessage;

    public NoticeChatItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 8dp to pixels; at density 2.0 this gives 16 px of padding on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTvNotice = new TextView(context);
        mTvNotice.setTextSize(12);
        mTvNotice.setTextColor(0xFF999999);
        addView(mTvNotice);
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        mMessage = chatPostMessage;
        mTvNotice.setText(getNotice(chatPostMessage));
    }

    protected abstract CharSequence getNotice(ChatPostMessage chatPostMessage);

    @Override
    public void refreshMessagesContext(List<ChatPostMessage> chatPostMessages) {
    }

    @Override
    public String getMsgId() {
        // Returns null before the first bind, otherwise the bound message's delivery id.
        return null == mMessage ? null : mMessage.deliveryId;
    }
}
