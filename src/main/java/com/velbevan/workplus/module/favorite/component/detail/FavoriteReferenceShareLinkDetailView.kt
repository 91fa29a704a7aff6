/*
 * Shows a referenced shared link inside a favorite's detail screen and opens that link when it is
 * tapped. The init block attaches a ShareLinkChatViewRefreshUIPresenter and a click handler. The
 * overrides expose the reply, author, title, cover and summary views from the inflated layout, and
 * refreshUI stores the message that the click handler later reads.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.modules.chat.presenter.ShareLinkChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper
import kotlinx.android.synthetic.main.component_favorite_reference_share_link_detail.view.*

class FavoriteReferenceShareLinkDetailView(context: Context) : FavoriteReferenceDetailBasicView<ShareChatMessage>(context), IShareLinkChatView {

    init {
        presenter = ShareLinkChatViewRefreshUIPresenter(this)

        // The handler reads the lateinit message, so a tap before refreshUI has run would throw
        // UninitializedPropertyAccessException.
        llLinkContentRoot.setOnClickListener {
            ShareMsgHelper.jumpLinkShare(context, message)
        }
    }

    lateinit var message: ShareChatMessage

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_share_link_detail, this)
    }

    override fun replyView(): TextView {
        return tvReply
    }

    override fun getReferencingAuthorView(): TextView {
        return tvTitle
    }

    override fun titleView(): TextView {
        return tvLinkTitle
    }

    override fun coverView(): ImageView {
        return ivCover
    }

    override fun summaryView(): TextView {
        return tvLinkSummary
    }

    override fun refreshUI(message: ShareChatMessage) {

        // Keeps the latest message for the link click handler, and each refresh replaces it.
        this.message = message

        super.refreshUI(message)
    }


}
