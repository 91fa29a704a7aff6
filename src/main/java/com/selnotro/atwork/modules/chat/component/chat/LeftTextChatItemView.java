package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.TextContentView;

/** A text message, its links tappable. */
public class LeftTextChatItemView extends LeftContentChatItemView {

    public LeftTextChatItemView(Context context) {
        super(context, new TextContentView(context));
    }

    /** The chat the text was sent in (its links open in that chat's context). */
    public void setSessionId(String sessionId) {
        ((TextContentView) mContentView).setSessionId(sessionId);
    }
}
