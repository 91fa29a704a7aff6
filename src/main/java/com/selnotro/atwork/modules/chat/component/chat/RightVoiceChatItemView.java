package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.VoiceContentView;

/** A voice message; a tap plays it. Sent by the login user. */
public class RightVoiceChatItemView extends RightContentChatItemView {

    public RightVoiceChatItemView(Context context) {
        super(context, new VoiceContentView(context));
    }
}
