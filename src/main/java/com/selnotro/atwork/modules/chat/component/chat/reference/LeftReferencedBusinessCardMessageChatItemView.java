/*
 * Builds a left chat row around a ReferenceContentView, so a reply to a business card shows its
 * text over a two-line quote of the card's session title.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.LeftContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.ReferenceContentView;

/** A reply quoting a BusinessCard message. */
public class LeftReferencedBusinessCardMessageChatItemView extends LeftContentChatItemView {

    public LeftReferencedBusinessCardMessageChatItemView(Context context) {
        super(context, new ReferenceContentView(context));
    }
}
