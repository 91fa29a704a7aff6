package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.ImageContentView;

/** An image message; a tap opens the image viewer. Sent by the login user. */
public class RightImageChatItemView extends RightContentChatItemView {

    public RightImageChatItemView(Context context) {
        super(context, new ImageContentView(context, ImageContentView.Kind.IMAGE));
    }
}
