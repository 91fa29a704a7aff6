package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.ImageContentView;

/** An image message; a tap opens the image viewer. */
public class LeftImageChatItemView extends LeftContentChatItemView {

    public LeftImageChatItemView(Context context) {
        super(context, new ImageContentView(context, ImageContentView.Kind.IMAGE));
    }
}
