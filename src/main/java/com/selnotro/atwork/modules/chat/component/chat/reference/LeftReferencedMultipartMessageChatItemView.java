/*
 * Builds a left chat row around a ReferenceContentView: the reply text, then the quoted record's
 * sender and session title, cut to two lines.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.LeftContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.ReferenceContentView;

/** A reply quoting a Multipart message. */
public class LeftReferencedMultipartMessageChatItemView extends LeftContentChatItemView {

    public LeftReferencedMultipartMessageChatItemView(Context context) {
        super(context, new ReferenceContentView(context));
    }
}
