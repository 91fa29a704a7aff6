/*
 * Right-side row for a sticker the user sent. It uses the image bubble in its sticker kind, and
 * all other behaviour is inherited.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.ImageContentView;

/** A sticker sent by the login user. */
public class RightStickerChatItemView extends RightContentChatItemView {

    public RightStickerChatItemView(Context context) {
        super(context, new ImageContentView(context, ImageContentView.Kind.STICKER));
    }
}
