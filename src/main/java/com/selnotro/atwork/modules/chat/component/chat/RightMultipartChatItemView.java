package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** A multipart (merged forward) message: its title. Sent by the login user. */
public class RightMultipartChatItemView extends RightContentChatItemView {

    public RightMultipartChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
