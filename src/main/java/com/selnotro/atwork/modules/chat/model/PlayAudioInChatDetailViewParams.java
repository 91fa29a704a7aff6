package com.selnotro.atwork.modules.chat.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener;

/** What playing a voice message in a detail view needs: where, which message, and who animates. */
public class PlayAudioInChatDetailViewParams {

    public Context context;

    public VoiceChatMessage voiceChatMessage;

    public VoicePlayingListener voicePlayingListener;
}
