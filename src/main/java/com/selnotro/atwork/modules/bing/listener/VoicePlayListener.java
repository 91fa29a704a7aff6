/*
 * Voice playback callbacks; start takes no argument, while stop receives the VoiceMedia.
 */
package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;

public interface VoicePlayListener {
    void start();

    void stop(VoiceMedia voiceMedia);
}
