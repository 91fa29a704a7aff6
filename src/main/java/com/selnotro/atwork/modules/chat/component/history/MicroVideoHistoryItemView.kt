/*
 * Fills a history row for a short video with its thumbnail, decoded from the message's thumbnail
 * bytes into a bitmap for the row's image view.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage

/** A short video: its thumbnail when the message carries one. */
class MicroVideoHistoryItemView(context: Context) : BasicHistoryItemView(context) {
    override fun refreshContent(message: ChatPostMessage) {
        // Any other message kind, or a video whose thumbnails are null, returns at once and leaves
        // the row untouched.
        val thumbnails = (message as? MicroVideoChatMessage)?.thumbnails ?: return
        // An empty byte array is skipped as well, so the image view keeps its earlier visibility
        // and content.
        if (thumbnails.isNotEmpty()) {
            ivContent.visibility = View.VISIBLE
            ivContent.setImageBitmap(BitmapFactory.decodeByteArray(thumbnails, 0, thumbnails.size))
        }
    }
}
