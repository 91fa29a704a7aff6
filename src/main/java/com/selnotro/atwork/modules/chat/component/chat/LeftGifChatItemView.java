/*
 * Left-side row for a received GIF. The image bubble is built in its GIF kind, and everything else
 * is inherited from the base row.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.ImageContentView;

/** A GIF message, animated. */
public class LeftGifChatItemView extends LeftContentChatItemView {

    public LeftGifChatItemView(Context context) {
        super(context, new ImageContentView(context, ImageContentView.Kind.GIF));
    }
}
