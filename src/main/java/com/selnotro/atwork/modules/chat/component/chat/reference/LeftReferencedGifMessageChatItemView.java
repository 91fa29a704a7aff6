/*
 * Builds a left chat row around a ReferenceContentView, which renders the quoted GIF as text only,
 * showing its sender name and session title under the reply.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.LeftContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.ReferenceContentView;

/** A reply quoting a Gif message. */
public class LeftReferencedGifMessageChatItemView extends LeftContentChatItemView {

    public LeftReferencedGifMessageChatItemView(Context context) {
        super(context, new ReferenceContentView(context));
    }
}
