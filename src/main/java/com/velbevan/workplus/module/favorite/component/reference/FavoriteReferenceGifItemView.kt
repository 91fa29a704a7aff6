/*
 * Shows a favorited reference whose inner message is a GIF. A GifChatViewRefreshUIPresenter
 * renders it into a GifImageView plus a GIF tag icon. The base class fills the author and reply
 * views.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IGifChatView
import com.selnotro.atwork.modules.chat.presenter.GifChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView
import pl.droidsonroids.gif.GifImageView

class FavoriteReferenceGifItemView : FavoriteReferenceBasicItemView, IGifChatView {

    constructor(context: Context) : super(context)

    init {
        // Set in init, after the superclass constructor. The presenter takes this view as its
        // IGifChatView.
        this.chatViewRefreshUIPresenter = GifChatViewRefreshUIPresenter(this)
    }

    override fun findOtherView(parentView: View?) {
    }

    override fun getFavoriteLayout() = R.layout.item_favorite_reference_gif

    /**
     * The view is looked up as a GifImageView but returned as an ImageView, which is the type
     * IGifChatView asks for.
     */
    override fun contentView(): ImageView = findViewById<GifImageView>(R.id.givContent)

    override fun gifTagView(): ImageView = findViewById<ImageView>(R.id.ivTagGif)

    override fun authorNameView(): TextView = findViewById<TextView>(R.id.tvTitle)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)


    override fun registerListener() {
    }
}
