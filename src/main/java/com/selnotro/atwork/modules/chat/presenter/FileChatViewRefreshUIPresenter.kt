package com.selnotro.atwork.modules.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView
import com.selnotro.atwork.utils.FileHelper

/** Shows a file message: its name and its size (after the name where the row has no size label). */
class FileChatViewRefreshUIPresenter(private val fileChatView: IFileChatView) : IChatViewRefreshUIPresenter<FileTransferChatMessage> {

    override fun refreshItemView(chatPostMessage: FileTransferChatMessage) {
        val size = FileHelper.getFileSizeStr(chatPostMessage.size)
        val titleView = fileChatView.titleView()
        val sizeView = fileChatView.sizeView()
        if (sizeView === titleView) {
            titleView.text = "${chatPostMessage.name} ($size)"
        } else {
            titleView.text = chatPostMessage.name
            sizeView.text = size
        }
    }
}
