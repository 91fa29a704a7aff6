package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** A voip meeting message. Sent by the login user. */
public class RightVoipChatItemView extends RightContentChatItemView {

    public RightVoipChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
