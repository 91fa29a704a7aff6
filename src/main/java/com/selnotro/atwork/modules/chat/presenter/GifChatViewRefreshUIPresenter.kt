package com.selnotro.atwork.modules.chat.presenter

import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IGifChatView

/** Shows a gif message as its image with the gif tag over it. */
class GifChatViewRefreshUIPresenter(private val gifChatView: IGifChatView) : IChatViewRefreshUIPresenter<ImageChatMessage> {

    override fun refreshItemView(chatPostMessage: ImageChatMessage) {
        ImageChatViewRefreshUIPresenter.showImage(gifChatView.contentView(), chatPostMessage)
        gifChatView.gifTagView().visibility = if (chatPostMessage.isGif) View.VISIBLE else View.GONE
    }
}
