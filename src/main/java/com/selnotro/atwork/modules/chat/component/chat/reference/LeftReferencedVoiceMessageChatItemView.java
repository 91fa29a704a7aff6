/*
 * Builds a left chat row around a ReferenceContentView, so a quoted voice message shows as sender
 * and session title text, and a tap does not play it.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.LeftContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.ReferenceContentView;

/** A reply quoting a Voice message. */
public class LeftReferencedVoiceMessageChatItemView extends LeftContentChatItemView {

    public LeftReferencedVoiceMessageChatItemView(Context context) {
        super(context, new ReferenceContentView(context));
    }
}
