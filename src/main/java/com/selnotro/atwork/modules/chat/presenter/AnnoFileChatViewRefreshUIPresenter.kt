/*
 * Fills the title and the comment of an annotated-file row from a file message.
 */
package com.selnotro.atwork.modules.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoFileChatView

/** Shows a file sent with a comment: the file's name and the comment. */
class AnnoFileChatViewRefreshUIPresenter(private val annoFileChatView: IAnnoFileChatView) : IChatViewRefreshUIPresenter<FileTransferChatMessage> {

    override fun refreshItemView(chatPostMessage: FileTransferChatMessage) {
        annoFileChatView.titleView().text = chatPostMessage.name
        // A plain file message, or a null comment, gives an empty string, so a reused row never
        // keeps an older comment.
        annoFileChatView.commentView().text = (chatPostMessage as? AnnoFileTransferChatMessage)?.comment ?: ""
    }
}
