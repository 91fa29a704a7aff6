/*
 * Left-side row for an audio conference message from another user. It uses the summary bubble, and
 * all behaviour is inherited.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** An audio conference message. */
public class LeftESpaceChatItemView extends LeftContentChatItemView {

    public LeftESpaceChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
