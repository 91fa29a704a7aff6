package com.selnotro.atwork.modules.chat.inter;

/** Told when a voice message starts and stops playing, to run or stop its animation. */
public interface VoicePlayingListener {

    void playingAnimation();

    void stopPlayingAnimation();
}
