/*
 * Left-side row for a card shared by another user. It uses the generic summary bubble, and
 * selection and taps are inherited from the base row.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** A shared business card. */
public class LeftBusinessCardShareChatItemView extends LeftContentChatItemView {

    public LeftBusinessCardShareChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
