/*
 * Shows a referenced annotated image message inside a favorite. The images are drawn through the
 * IAnnoImageChatView lookups, and tapping an image opens the in-chat image switcher. The
 * constructor creates an AnnoImageChatViewRefreshUIPresenter and registers a click listener on its
 * adapter. refreshUI saves the message before the base class refreshes, so the listener reads the
 * images of the last message shown.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.presenter.AnnoImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity

class FavoriteReferenceAnnoImageDetailView : FavoriteReferenceDetailBasicView<AnnoImageChatMessage>, IAnnoImageChatView {

    lateinit var message: AnnoImageChatMessage

    constructor(context: Context) : super(context){
        presenter = AnnoImageChatViewRefreshUIPresenter(context, this)
        // This local variable shadows the inherited presenter property with its concrete type, so
        // that the adapter can be reached.
        val presenter = presenter as AnnoImageChatViewRefreshUIPresenter

        presenter.adapter.setOnItemClickListener { adapter, view, position ->
            val messages: List<ImageChatMessage?> = message.imageContentInfoMessages
            // position indexes imageContentInfoMessages of the current message, so the adapter
            // must list those images in the same order. An out-of-range position throws.
            val imageChatViewPostMessage = messages[position]
            ImageSwitchInChatActivity.showImageSwitchView(context, imageChatViewPostMessage, messages, null)
        }
    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_anno_image_detail, this)
    }

    override fun replyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    override fun getReferencingAuthorView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun commentView(): TextView {
        return findViewById(R.id.tvComment)
    }

    override fun commentAndSomeStatusInfoView(): View? {
        return null
    }

    override fun mediaContentView(): RecyclerView {
        return findViewById(R.id.rvImageContent)
    }


    override fun refreshUI(message: AnnoImageChatMessage) {
        this.message = message
        super.refreshUI(message)
    }
}
