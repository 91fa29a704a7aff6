package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** A shared business card. Sent by the login user. */
public class RightBusinessCardShareChatItemView extends RightContentChatItemView {

    public RightBusinessCardShareChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
