/*
 * Adds a send-status step to the user-row refresh. After the base class refreshes, the message is
 * passed to the ChatSendStatusView returned by the subclass.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;

/** A sent message row: besides the bubble and avatar, the send state (sending, failed) when the layout has one. */
public abstract class RightBasicUserChatItemView extends BasicUserChatItemView {

    public RightBasicUserChatItemView(Context context) {
        super(context);
    }

    public RightBasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract ChatSendStatusView getChatSendStatusView();

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);
        ChatSendStatusView sendStatusView = getChatSendStatusView();
        // A subclass whose layout has no status view returns null, and this step is then skipped.
        if (null != sendStatusView) {
            sendStatusView.setChatPostMessage(chatPostMessage);
        }
    }
}
