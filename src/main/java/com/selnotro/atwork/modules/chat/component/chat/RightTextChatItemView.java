package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.TextContentView;

/** A text message, its links tappable. Sent by the login user. */
public class RightTextChatItemView extends RightContentChatItemView {

    public RightTextChatItemView(Context context) {
        super(context, new TextContentView(context));
    }

    /** The chat the text was sent in (its links open in that chat's context). */
    public void setSessionId(String sessionId) {
        ((TextContentView) mContentView).setSessionId(sessionId);
    }
}
