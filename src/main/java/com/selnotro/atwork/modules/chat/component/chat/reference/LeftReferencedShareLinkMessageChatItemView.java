/*
 * Builds a left chat row around a ReferenceContentView; the quoted link is shown as text only, and
 * tapping the bubble does not open it.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.LeftContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.ReferenceContentView;

/** A reply quoting a ShareLink message. */
public class LeftReferencedShareLinkMessageChatItemView extends LeftContentChatItemView {

    public LeftReferencedShareLinkMessageChatItemView(Context context) {
        super(context, new ReferenceContentView(context));
    }
}
