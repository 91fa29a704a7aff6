package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.w6s.w6s_voice_to_text.V2TManager;

class ChatDetailFragment$56 implements V2TRecognizeListener {
    final ChatDetailFragment fragment;
    final VoiceChatMessage voiceChatMessage;

    ChatDetailFragment$56(final ChatDetailFragment chatDetailFragment, final VoiceChatMessage voiceChatMessage) {
        fragment = chatDetailFragment;
        this.voiceChatMessage = voiceChatMessage;
    }

    @Override
    public void onRecognizeResult(String text, boolean isFinished) {
        // Called for partial and final results alike; isFinished is ignored, so each partial text
        // replaces the stored text.
        fragment.updateVoiceMessage(voiceChatMessage, text);
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }

    @Override
    public void onRecognizeError(Integer errorCode, String errorMessage) {
        // Error callbacks may arrive off the main thread, so the failure UI and the stop call are
        // posted to the UI thread.
        fragment.requireActivity().runOnUiThread(() -> {
            fragment.showFailedUI(voiceChatMessage);
            // Stops the recognizer so it does not keep running after an error was reported.
            V2TManager.Companion.getInstance().stopRecognizing();
        });
    }

    @Override
    public void onBeginOfRecognizing() {

    }

    @Override
    public void onEndOfRecognizing() {

    }
}
