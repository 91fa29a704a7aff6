package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.ShareContentView;

/** A shared place (name and address), sent by the login user. */
public class RightShareLocationView extends RightContentChatItemView {

    public RightShareLocationView(Context context) {
        super(context, new ShareContentView(context));
    }
}
