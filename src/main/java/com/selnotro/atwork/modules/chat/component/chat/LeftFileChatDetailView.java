package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.FileContentView;

/** A file message: name and size; a tap shows its download dialog. */
public class LeftFileChatDetailView extends LeftContentChatItemView {

    public LeftFileChatDetailView(Context context) {
        super(context, new FileContentView(context));
    }
}
