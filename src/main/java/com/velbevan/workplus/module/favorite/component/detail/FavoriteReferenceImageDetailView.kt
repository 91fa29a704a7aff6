/*
 * Shows a referenced still image message in a favorite detail and opens the image switcher on tap.
 * ImageChatViewRefreshUIPresenter renders it after the base refreshUI, and the stored message is
 * what the click handler passes on.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView
import com.selnotro.atwork.modules.chat.presenter.ImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity

import kotlinx.android.synthetic.main.component_favorite_reference_image_detail.view.*

class FavoriteReferenceImageDetailView(context: Context): FavoriteReferenceDetailBasicView<ImageChatMessage>(context), IImageChatView {

    // Assigned in refreshUI before delegating; it must be set before the image is tapped, or
    // access throws.
    lateinit var message: ImageChatMessage

    init {
        presenter = ImageChatViewRefreshUIPresenter(this)
        // ivContent is available because findViews ran in the base constructor ahead of this init
        // block.
        contentView().setOnClickListener {
            ImageSwitchInChatActivity.showImageSwitchView(this.context, message, null)
        }
    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_image_detail, this)
    }

    override fun contentView(): ImageView {
        return ivContent
    }

    override fun replyView(): TextView {
        return tvReply
    }

    override fun getReferencingAuthorView(): TextView {
        return tvTitle
    }

    override fun refreshUI(message: ImageChatMessage) {
        this.message = message
        super.refreshUI(message)
    }
}
