/*
 * A favorites list row for a quoted share-link message, built on FavoriteReferenceBasicItemView.
 * The constructor stores a ShareLinkChatViewRefreshUIPresenter that is given this object as its
 * IShareLinkChatView. The accessors below hand it the cover, link title, author, reply and summary
 * widgets from the item_favorite_reference_share_link layout.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.modules.chat.presenter.ShareLinkChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceShareLinkItemView : FavoriteReferenceBasicItemView, IShareLinkChatView {
    constructor(context: Context) : super(context) {
        chatViewRefreshUIPresenter = ShareLinkChatViewRefreshUIPresenter(this)
    }


    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_share_link
    }

    override fun registerListener() {

    }

    override fun findOtherView(parentView: View?) {

    }

    /**
     * Each accessor calls findViewById afresh on every call, so it finds a widget only once that
     * layout is inside this view.
     */
    override fun coverView(): ImageView = findViewById(R.id.ivCover)

    override fun titleView(): TextView = findViewById<MediumBoldTextView>(R.id.tvLinkTitle)

    override fun authorNameView(): TextView = findViewById(R.id.tvTitle)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)

    override fun summaryView(): TextView = findViewById(R.id.tvLinkSummary)
}
