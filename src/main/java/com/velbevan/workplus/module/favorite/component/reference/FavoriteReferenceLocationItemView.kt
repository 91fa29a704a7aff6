/*
 * Shows a favorited reference whose inner message is a location. A
 * LocationChatViewRefreshUIPresenter fills a cover image and a description text. The base class
 * adds the author name and the reply.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.ILocationChatView
import com.selnotro.atwork.modules.chat.presenter.LocationChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceLocationItemView: FavoriteReferenceBasicItemView, ILocationChatView {


    constructor(context: Context) : super(context)

    init {
        // Set in init, after the superclass constructor. The presenter receives this view as its
        // ILocationChatView.
        this.chatViewRefreshUIPresenter = LocationChatViewRefreshUIPresenter(this)
    }

    override fun findOtherView(parentView: View?) {
    }

    override fun getFavoriteLayout() = R.layout.item_favorite_reference_location

    override fun authorNameView(): TextView = findViewById<TextView>(R.id.tvTitle)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)

    override fun coverView(): ImageView = findViewById<ImageView>(R.id.ivCover)

    /**
     * tvDesc receives the location text from the presenter, kept apart from tvTitle, which holds
     * the author name.
     */
    override fun descView(): TextView = findViewById<TextView>(R.id.tvDesc)

    override fun registerListener() {
    }
}
