package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.RightContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.ReferenceContentView;

/** A reply quoting a BusinessCard message, sent by the login user. */
public class RightReferencedBusinessCardMessageChatItemView extends RightContentChatItemView {

    public RightReferencedBusinessCardMessageChatItemView(Context context) {
        super(context, new ReferenceContentView(context));
    }
}
