/*
 * Shows a favorited reference whose inner message is a micro video. A
 * MicroVideoChatViewRefreshUIPresenter renders its cover into ivVideoCover. The base class fills
 * the author and reply views.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IMicroVideoChatView
import com.selnotro.atwork.modules.chat.presenter.MicroVideoChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceMicroVideoItemView: FavoriteReferenceBasicItemView, IMicroVideoChatView {

    constructor(context: Context)  : super(context)

    init {
        // Unlike most sibling items, this presenter also takes the context as well as this view,
        // which it receives as its IMicroVideoChatView.
        this.chatViewRefreshUIPresenter = MicroVideoChatViewRefreshUIPresenter(context, this)
    }

    override fun findOtherView(parentView: View?) {
    }

    override fun getFavoriteLayout() = R.layout.item_favorite_reference_micro_video

    /**
     * The cover uses ivVideoCover, not the ivCover id used by the file and location items.
     */
    override fun coverView(): ImageView = findViewById<ImageView>(R.id.ivVideoCover)

    override fun authorNameView(): TextView = findViewById<TextView>(R.id.tvTitle)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)


    override fun registerListener() {
    }
}
