/*
 * Shows a referenced GIF image message in a favorite detail and opens the image switcher when the
 * GIF is tapped. GifChatViewRefreshUIPresenter is attached in init, and refreshUI stores the
 * message before the base class renders it, so the click handler opens the most recently shown
 * one.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IGifChatView
import com.selnotro.atwork.modules.chat.presenter.GifChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity

import kotlinx.android.synthetic.main.component_favorite_reference_gif_detail.view.*

class FavoriteReferenceGifDetailView(context: Context): FavoriteReferenceDetailBasicView<ImageChatMessage>(context),
    IGifChatView {

    // Set only by refreshUI; tapping before the first refresh throws since it is still
    // uninitialized.
    lateinit var message: ImageChatMessage

    init {
        presenter = GifChatViewRefreshUIPresenter(this)
        // givContent already exists here because the base constructor inflated the layout before
        // this init block.
        contentView().setOnClickListener {
            ImageSwitchInChatActivity.showImageSwitchView(this.context, message, null)
        }
    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_gif_detail, this)
    }

    override fun contentView(): ImageView {
        return givContent
    }

    override fun gifTagView(): ImageView {
        return ivTagGif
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
