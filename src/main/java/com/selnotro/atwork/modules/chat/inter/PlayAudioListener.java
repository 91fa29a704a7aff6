package com.selnotro.atwork.modules.chat.inter;

/** A view that plays a voice message when its bubble is tapped. */
public interface PlayAudioListener {

    void playAudio();
}
