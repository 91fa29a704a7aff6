/*
 * Shows a micro video's cover by first decoding the inline thumbnail bytes. It then loads the
 * cover picture by its thumbnail media id.
 */
package com.selnotro.atwork.modules.chat.presenter

import android.content.Context
import android.graphics.BitmapFactory
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMicroVideoChatView
import com.selnotro.atwork.utils.ImageCacheHelper

/** Shows the cover frame of a micro video: the inline one, then the one of its thumbnail media. */
class MicroVideoChatViewRefreshUIPresenter(private val context: Context, private val microVideoChatView: IMicroVideoChatView) : IChatViewRefreshUIPresenter<MicroVideoChatMessage> {

    override fun refreshItemView(chatPostMessage: MicroVideoChatMessage) {
        val coverView = microVideoChatView.coverView()
        chatPostMessage.thumbnails?.let { coverView.setImageBitmap(BitmapFactory.decodeByteArray(it, 0, it.size)) }
        // Only the thumbnail media id is loaded here. Unlike image messages, there is no fallback
        // to another media id.
        if (!chatPostMessage.thumbnailMediaId.isNullOrEmpty()) {
            ImageCacheHelper.displayImageByMediaId(chatPostMessage.thumbnailMediaId, coverView, ImageCacheHelper.getImageOptions())
        }
    }
}
