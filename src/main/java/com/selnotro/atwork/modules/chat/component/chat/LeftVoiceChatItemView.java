/*
 * Left-side row for a voice message from another user. It uses the voice bubble, and all behaviour
 * is inherited.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.VoiceContentView;

/** A voice message; a tap plays it. */
public class LeftVoiceChatItemView extends LeftContentChatItemView {

    public LeftVoiceChatItemView(Context context) {
        super(context, new VoiceContentView(context));
    }
}
