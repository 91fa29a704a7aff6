/*
 * Builds a left chat row around a ReferenceContentView, so a quoted micro video appears as sender
 * and session title text, with no thumbnail and no playback on tap.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.LeftContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.ReferenceContentView;

/** A reply quoting a MicroVideo message. */
public class LeftReferencedMicroVideoMessageChatItemView extends LeftContentChatItemView {

    public LeftReferencedMicroVideoMessageChatItemView(Context context) {
        super(context, new ReferenceContentView(context));
    }
}
