package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** Something the audio player plays: its media on the server and the key of its local audio file. */
public interface VoiceMedia {

    String getMediaId();

    String getKeyId();
}
