package com.selnotro.atwork.infrastructure.newmessage.post;

/**
 * A chat message that carries media of the media center (a picture, a voice, a file): their ids,
 * kept with the message when it is forwarded or collected.
 */
public abstract class HasMediaChatPostMessage extends ChatPostMessage {

    /** The media ids the message carries. */
    public abstract String[] getMedias();
}
