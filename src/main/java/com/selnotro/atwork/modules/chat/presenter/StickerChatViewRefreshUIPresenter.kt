/*
 * Names the sticker view, with the show name as its content description and the sticker name as
 * its tag, and resizes it in pixels to the message's width and height.
 */
package com.selnotro.atwork.modules.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView

/** Sizes the sticker's view to the sticker and names it; the sticker picture comes from its pack. */
class StickerChatViewRefreshUIPresenter(private val stickerChatView: IStickerChatView) : IChatViewRefreshUIPresenter<StickerChatMessage> {

    override fun refreshItemView(chatPostMessage: StickerChatMessage) {
        val contentView = stickerChatView.contentView()
        contentView.contentDescription = chatPostMessage.showName
        contentView.tag = chatPostMessage.stickerName
        // Both sides must be positive: a width or height of 0 keeps the layout's own size.
        if (0 < chatPostMessage.width && 0 < chatPostMessage.height) {
            contentView.layoutParams?.let {
                it.width = chatPostMessage.width
                it.height = chatPostMessage.height
                // Assigning the params back makes the view request a new layout, which changing
                // the fields alone would not do.
                contentView.layoutParams = it
            }
        }
    }
}
