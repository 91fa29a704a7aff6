/*
 * Sends a file as its parent does, but puts the comment into the parent's body map, which
 * therefore has to accept puts. Search uses the comment, falling back to the parent's text when
 * the comment is null.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.anno;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;

import java.util.Map;

/** A file sent together with a comment. */
public class AnnoFileTransferChatMessage extends FileTransferChatMessage {

    public String comment;

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = super.getChatBody();
        body.put("comment", comment);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return null == comment ? super.getSearchAbleString() : comment;
    }
}
