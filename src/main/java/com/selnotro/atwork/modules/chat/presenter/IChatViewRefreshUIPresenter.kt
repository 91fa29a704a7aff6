package com.selnotro.atwork.modules.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** Fills the views of a chat message row (chat, pin, favorite) from its message. */
interface IChatViewRefreshUIPresenter<T : ChatPostMessage> {

    fun refreshItemView(chatPostMessage: T)
}
