/*
 * Builds a left chat row around a ReferenceContentView; a non-reply message falls back to its
 * session title, and the quoted location shows as one text line.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.LeftContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.ReferenceContentView;

/** A reply quoting a Location message. */
public class LeftReferencedLocationMessageChatItemView extends LeftContentChatItemView {

    public LeftReferencedLocationMessageChatItemView(Context context) {
        super(context, new ReferenceContentView(context));
    }
}
