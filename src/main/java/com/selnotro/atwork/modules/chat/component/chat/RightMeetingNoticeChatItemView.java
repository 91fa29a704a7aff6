package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** A meeting notice. Sent by the login user. */
public class RightMeetingNoticeChatItemView extends RightContentChatItemView {

    public RightMeetingNoticeChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
