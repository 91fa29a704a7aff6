package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** An audio conference message. Sent by the login user. */
public class RightESpaceChatItemView extends RightContentChatItemView {

    public RightESpaceChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
