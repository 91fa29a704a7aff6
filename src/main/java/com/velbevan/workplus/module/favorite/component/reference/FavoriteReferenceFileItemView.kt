/*
 * Shows a favorited reference whose inner message is a file message. A
 * FileChatViewRefreshUIPresenter renders that inner message into the cover and name views. The
 * base class writes the author and the reply.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView
import com.selnotro.atwork.modules.chat.presenter.FileChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceFileItemView : FavoriteReferenceBasicItemView, IFileChatView {

    constructor(context: Context) : super(context)

    init {
        // Assigned in init, after the superclass constructor. The presenter gets this view as its
        // IFileChatView.
        this.chatViewRefreshUIPresenter = FileChatViewRefreshUIPresenter(this)
    }

    override fun findOtherView(parentView: View?) {
    }

    override fun getFavoriteLayout() = R.layout.item_favorite_reference_file

    override fun coverView(): ImageView = findViewById<ImageView>(R.id.ivCover)

    /**
     * The file name uses tvName and the author uses tvTitle. Unlike the AnnoFile item, there is no
     * commentView here.
     */
    override fun titleView(): TextView = findViewById<TextView>(R.id.tvName)

    override fun authorNameView(): TextView = findViewById<TextView>(R.id.tvTitle)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)


    override fun registerListener() {
    }
}
