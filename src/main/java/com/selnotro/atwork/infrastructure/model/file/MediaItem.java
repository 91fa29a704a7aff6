package com.selnotro.atwork.infrastructure.model.file;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.Serializable;

/** An image or video that is picked or shown: its file, and the message it came with, if any. */
public abstract class MediaItem implements Serializable {

    /** what names it in a selection (its file, else its message) */
    public String identifier;

    public String filePath;

    public long size;

    public boolean isSelected;

    public ChatPostMessage message;

    public abstract boolean isVideo();
}
