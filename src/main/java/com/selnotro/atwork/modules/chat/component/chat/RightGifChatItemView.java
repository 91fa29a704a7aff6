package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.ImageContentView;

/** A GIF message, animated. Sent by the login user. */
public class RightGifChatItemView extends RightContentChatItemView {

    public RightGifChatItemView(Context context) {
        super(context, new ImageContentView(context, ImageContentView.Kind.GIF));
    }
}
