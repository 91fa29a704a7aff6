package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.ShareContentView;

/** A shared link; a tap opens it. Sent by the login user. */
public class RightLinkShareChatItemView extends RightContentChatItemView {

    public RightLinkShareChatItemView(Context context) {
        super(context, new ShareContentView(context));
    }
}
