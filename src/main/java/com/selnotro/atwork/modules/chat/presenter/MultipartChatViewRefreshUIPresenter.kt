/*
 * Copies a multipart message into its row on each refresh: the message's title goes into the
 * view's title text and its content into the description text, with no other formatting.
 */
package com.selnotro.atwork.modules.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView

/** Shows a forwarded chat record: its title and its first lines. */
class MultipartChatViewRefreshUIPresenter(private val multipartChatView: IMultipartChatView) : IChatViewRefreshUIPresenter<MultipartChatMessage> {

    override fun refreshItemView(chatPostMessage: MultipartChatMessage) {
        multipartChatView.titleView().text = chatPostMessage.mTitle
        multipartChatView.descView().text = chatPostMessage.mContent
    }
}
