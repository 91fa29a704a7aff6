/*
 * Fills a history row for a picture message: the image view is made visible and loaded by
 * ImageChatHelper from the message, and the row's text is emptied so only the picture shows.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.utils.ImageChatHelper

/** A picture message: its thumbnail. */
class ImageHistoryItemView(context: Context) : BasicHistoryItemView(context) {
    override fun refreshContent(message: ChatPostMessage) {
        // Other message kinds leave the row as it was.
        if (message is ImageChatMessage) {
            ivContent.visibility = View.VISIBLE
            ImageChatHelper.initImageContent(message, ivContent)
            tvContent.text = ""
        }
    }
}
