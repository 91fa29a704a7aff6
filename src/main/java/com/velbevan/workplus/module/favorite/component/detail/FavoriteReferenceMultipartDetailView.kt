/*
 * Shows a referenced multipart chat message inside a favorite's detail screen. The init block
 * attaches a MultipartChatViewRefreshUIPresenter, and the title, description, reply and author
 * overrides give the base class the TextViews from the inflated multipart layout. refreshUI keeps
 * the message before passing it on to the base class.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView
import com.selnotro.atwork.modules.chat.presenter.MultipartChatViewRefreshUIPresenter
import kotlinx.android.synthetic.main.component_favorite_reference_mulpart_detail.view.*

class FavoriteReferenceMultipartDetailView(context: Context) : FavoriteReferenceDetailBasicView<MultipartChatMessage>(context), IMultipartChatView {

    init {
        presenter = MultipartChatViewRefreshUIPresenter(this)

        // An empty listener still makes this view clickable, so taps on the content are consumed
        // here and do nothing.
        llChatLeftContent.setOnClickListener {}
    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_mulpart_detail, this)
    }

    override fun titleView(): TextView {
        return tvMultipartTitle
    }

    override fun descView(): TextView {
        return tvMultipartContent
    }

    override fun replyView(): TextView {
        return tvReply
    }

    override fun getReferencingAuthorView(): TextView {
        return tvTitle
    }

    lateinit var message: MultipartChatMessage

    override fun refreshUI(message: MultipartChatMessage) {
        this.message = message

        super.refreshUI(message)
    }


}
