package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.RightContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.ReferenceContentView;

/** A reply quoting a Gif message, sent by the login user. */
public class RightReferencedGifMessageChatItemView extends RightContentChatItemView {

    public RightReferencedGifMessageChatItemView(Context context) {
        super(context, new ReferenceContentView(context));
    }
}
