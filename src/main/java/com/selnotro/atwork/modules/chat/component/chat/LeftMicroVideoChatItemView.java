package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.MicroVideoContentView;

/** A short video; a tap plays it in the viewer. */
public class LeftMicroVideoChatItemView extends LeftContentChatItemView {

    public LeftMicroVideoChatItemView(Context context) {
        super(context, new MicroVideoContentView(context));
    }
}
