/*
 * Left-side row for a merged forward from another user. It shows the summary bubble, and selection
 * and taps come from the base row.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** A multipart (merged forward) message: its title. */
public class LeftMultipartChatItemView extends LeftContentChatItemView {

    public LeftMultipartChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
