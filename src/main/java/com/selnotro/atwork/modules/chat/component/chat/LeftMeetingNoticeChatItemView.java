/*
 * Left-side row for a meeting notice from another user. It is drawn with the summary bubble, and
 * all behaviour is inherited.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** A meeting notice. */
public class LeftMeetingNoticeChatItemView extends LeftContentChatItemView {

    public LeftMeetingNoticeChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
