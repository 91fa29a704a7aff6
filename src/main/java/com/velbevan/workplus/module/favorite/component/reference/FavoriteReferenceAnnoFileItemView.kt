/*
 * Shows a favorited reference whose inner message is an AnnoFile message. The base class sends
 * that inner message to an AnnoFileChatViewRefreshUIPresenter and fills in the author name and
 * reply text itself. This class supplies the layout and the view lookups.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoFileChatView
import com.selnotro.atwork.modules.chat.presenter.AnnoFileChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceAnnoFileItemView: FavoriteReferenceBasicItemView, IAnnoFileChatView {


    constructor(context: Context) : super(context)

    init {
        // Runs in init, so it happens after the superclass constructor has finished. The presenter
        // receives this view as its IAnnoFileChatView.
        this.chatViewRefreshUIPresenter = AnnoFileChatViewRefreshUIPresenter(this)
    }

    override fun findOtherView(parentView: View?) {
    }

    override fun getFavoriteLayout() = R.layout.item_favorite_reference_anno_file

    override fun coverView(): ImageView = findViewById<ImageView>(R.id.ivCover)

    /**
     * The file name goes into tvName, while the author name below goes into tvTitle, so the two
     * ids are easy to swap by mistake.
     */
    override fun titleView(): TextView = findViewById<TextView>(R.id.tvName)

    override fun authorNameView(): TextView = findViewById<TextView>(R.id.tvTitle)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)

    override fun commentView(): TextView = findViewById<TextView>(R.id.tvComment)

    override fun registerListener() {
    }
}
