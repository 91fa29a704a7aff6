/*
 * Shows a favorited reference whose inner message is a multipart message. A
 * MultipartChatViewRefreshUIPresenter fills a title and a content text. The base class writes the
 * author name and the reply.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView
import com.selnotro.atwork.modules.chat.presenter.MultipartChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceMultipartItemView: FavoriteReferenceBasicItemView, IMultipartChatView {

    constructor(context: Context) : super(context)

    init {
        // Assigned in init, after the superclass constructor. The presenter gets this view as its
        // IMultipartChatView.
        this.chatViewRefreshUIPresenter = MultipartChatViewRefreshUIPresenter(this)
    }

    override fun findOtherView(parentView: View?) {
    }

    override fun getFavoriteLayout() = R.layout.item_favorite_reference_multipart


    override fun authorNameView(): TextView = findViewById<TextView>(R.id.tvTitle)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)

    override fun titleView(): TextView = findViewById<TextView>(R.id.tvMultipartTitle)

    /**
     * The content is looked up as an EmojiconTextView, like the reply, while the title in
     * tvMultipartTitle stays separate from the author in tvTitle.
     */
    override fun descView(): TextView = findViewById<EmojiconTextView>(R.id.tvMultipartContent)


    override fun registerListener() {
    }
}
