/*
 * Click callbacks for reply items, one for file transfer messages and one for image messages.
 */
package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

public interface ReplyItemClickListener {
    /**
     * Implementers must match this exact spelling, fileCLick, to override it.
     */
    void fileCLick(FileTransferChatMessage message);

    void imageClick(ImageChatMessage message);
}
