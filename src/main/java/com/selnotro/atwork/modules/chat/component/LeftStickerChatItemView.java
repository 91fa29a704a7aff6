/*
 * A received sticker row: the left-side content row given an ImageContentView of the STICKER kind
 * as its content.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.LeftContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.ImageContentView;

/** A sticker. */
public class LeftStickerChatItemView extends LeftContentChatItemView {

    public LeftStickerChatItemView(Context context) {
        super(context, new ImageContentView(context, ImageContentView.Kind.STICKER));
    }
}
