package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.TextContentView;

/** A burn-after-reading text message. Sent by the login user. */
public class RightBurnChatItemView extends RightContentChatItemView {

    public RightBurnChatItemView(Context context) {
        super(context, new TextContentView(context));
    }
}
