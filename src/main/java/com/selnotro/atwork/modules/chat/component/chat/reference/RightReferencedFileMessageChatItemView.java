package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.RightContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.ReferenceContentView;

/** A reply quoting a File message, sent by the login user. */
public class RightReferencedFileMessageChatItemView extends RightContentChatItemView {

    public RightReferencedFileMessageChatItemView(Context context) {
        super(context, new ReferenceContentView(context));
    }
}
