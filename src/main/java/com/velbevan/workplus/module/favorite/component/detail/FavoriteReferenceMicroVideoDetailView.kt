/*
 * Shows a referenced short video message in a favorite detail and opens it in the image switcher
 * when its cover is tapped. Unlike the other reference views, its presenter also receives the
 * context. refreshUI stores the message before the base class renders it.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMicroVideoChatView
import com.selnotro.atwork.modules.chat.presenter.MicroVideoChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity

import kotlinx.android.synthetic.main.component_favorite_reference_micro_video_detail.view.*

class FavoriteReferenceMicroVideoDetailView(context: Context): FavoriteReferenceDetailBasicView<MicroVideoChatMessage>(context), IMicroVideoChatView {

    // Holds the last refreshed message for the cover click; tapping before any refresh throws as
    // it is uninitialized.
    lateinit var message: MicroVideoChatMessage

    init {
        presenter = MicroVideoChatViewRefreshUIPresenter(context, this)

        // The video cover is the tap target, and the whole video message is handed to the image
        // switcher.
        coverView().setOnClickListener {
            ImageSwitchInChatActivity.showImageSwitchView(this.context, message, null)
        }
    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_micro_video_detail, this)
    }

    override fun coverView(): ImageView {
        return ivVideoCover
    }

    override fun replyView(): TextView {
        return tvReply
    }

    override fun getReferencingAuthorView(): TextView {
        return tvTitle
    }

    override fun refreshUI(message: MicroVideoChatMessage) {
        this.message = message
        super.refreshUI(message)
    }
}
