package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.FileContentView;

/** A file message: name and size; a tap shows its download dialog. Sent by the login user. */
public class RightFileChatDetailItemView extends RightContentChatItemView {

    public RightFileChatDetailItemView(Context context) {
        super(context, new FileContentView(context));
    }
}
