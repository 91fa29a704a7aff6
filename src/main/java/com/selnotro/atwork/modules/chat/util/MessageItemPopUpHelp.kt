package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage

/** Which items the long-press menu of a message offers. */
object MessageItemPopUpHelp {

    /**
     * A message can be forwarded unless it was withdrawn; a voice message never (it is the
     * sender's own voice); files, images and videos only while file transfer is on.
     */
    @JvmStatic
    fun canForward(message: ChatPostMessage, fileTransferEnabled: Boolean, fromFavorite: Boolean): Boolean {
        if (message.isUndo) return false
        if (message is VoiceChatMessage) return false
        val hasMedia = message is FileTransferChatMessage || message is ImageChatMessage
                || message is MicroVideoChatMessage || message is AnnoImageChatMessage
        return !hasMedia || fileTransferEnabled
    }
}
