/*
 * Draws an image message into an ImageView. The shared showImage is also used by the gif rows and
 * the annotated image grid.
 */
package com.selnotro.atwork.modules.chat.presenter

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView
import com.selnotro.atwork.utils.ImageCacheHelper

/** Shows an image message: its inline thumbnail at once, then the picture of its media id. */
class ImageChatViewRefreshUIPresenter(private val imageChatView: IImageChatView) : IChatViewRefreshUIPresenter<ImageChatMessage> {

    override fun refreshItemView(chatPostMessage: ImageChatMessage) {
        showImage(imageChatView.contentView(), chatPostMessage)
    }

    companion object {
        @JvmStatic
        fun showImage(imageView: ImageView, message: ImageChatMessage) {
            // The inline thumbnail bytes are decoded and shown at once, before any loading by
            // media id.
            message.thumbnails?.let { imageView.setImageBitmap(BitmapFactory.decodeByteArray(it, 0, it.size)) }
            // Prefers thumbnailMediaId. Only when it is null or empty is the full mediaId used,
            // for example "" and "m1" give "m1".
            val mediaId = if (message.thumbnailMediaId.isNullOrEmpty()) message.mediaId else message.thumbnailMediaId
            if (!mediaId.isNullOrEmpty()) {
                ImageCacheHelper.displayImageByMediaId(mediaId, imageView, ImageCacheHelper.getImageOptions())
            }
        }
    }
}
