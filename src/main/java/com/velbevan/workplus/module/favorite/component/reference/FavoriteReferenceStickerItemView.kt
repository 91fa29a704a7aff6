/*
 * A favorites list row for a quoted sticker message, built on FavoriteReferenceBasicItemView. Its
 * constructor stores a StickerChatViewRefreshUIPresenter that is given this object as its
 * IStickerChatView. The author, reply and ImageView content accessors pass widgets from the
 * item_favorite_reference_sticker layout, looking each one up again on every call.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView
import com.selnotro.atwork.modules.chat.presenter.StickerChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceStickerItemView : FavoriteReferenceBasicItemView, IStickerChatView {

    constructor(context: Context) : super(context) {
        chatViewRefreshUIPresenter = StickerChatViewRefreshUIPresenter(this)
    }

    override fun authorNameView(): TextView = findViewById(R.id.tvTitle)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)

    override fun contentView(): ImageView {
        return findViewById(R.id.ivContent)
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_sticker
    }

    override fun registerListener() {

    }

    override fun findOtherView(parentView: View?) {

    }
}
