/*
 * Left-side chat row that uses the same text bubble as ordinary text messages. All of its
 * behaviour comes from LeftContentChatItemView.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.TextContentView;

/** A burn-after-reading text message. */
public class LeftBurnChatItemView extends LeftContentChatItemView {

    public LeftBurnChatItemView(Context context) {
        super(context, new TextContentView(context));
    }
}
