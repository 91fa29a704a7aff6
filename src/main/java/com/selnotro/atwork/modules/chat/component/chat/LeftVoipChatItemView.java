/*
 * Left-side row for a voip meeting message from another user. It uses the summary bubble, and all
 * behaviour is inherited.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** A voip meeting message. */
public class LeftVoipChatItemView extends LeftContentChatItemView {

    public LeftVoipChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
