package com.selnotro.atwork.modules.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView

/** Writes a text message into its row; other kinds show their one-line session title. */
class TextChatViewRefreshUIPresenter(private val textChatView: ITextChatView) : IChatViewRefreshUIPresenter<ChatPostMessage> {

    override fun refreshItemView(chatPostMessage: ChatPostMessage) {
        textChatView.contentView().text =
            if (chatPostMessage is TextChatMessage) chatPostMessage.text else chatPostMessage.sessionShowTitle
    }
}
