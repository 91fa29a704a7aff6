package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.RightContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.ReferenceContentView;

/** A reply quoting a AnnoImage message, sent by the login user. */
public class RightReferencedAnnoImageMessageChatItemView extends RightContentChatItemView {

    public RightReferencedAnnoImageMessageChatItemView(Context context) {
        super(context, new ReferenceContentView(context));
    }
}
