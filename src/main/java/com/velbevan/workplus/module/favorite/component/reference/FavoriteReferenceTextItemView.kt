/*
 * A favorites list row for a quoted text message, built on FavoriteReferenceBasicItemView. A
 * TextChatViewRefreshUIPresenter is given this object as its ITextChatView, and the content,
 * author and reply accessors pass it TextViews found in the item_favorite_reference_text layout.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView
import com.selnotro.atwork.modules.chat.presenter.TextChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceTextItemView : FavoriteReferenceBasicItemView, ITextChatView {

    constructor(context: Context) : super(context) {

        // The presenter is created in the constructor, so it exists as soon as the row is built.
        chatViewRefreshUIPresenter = TextChatViewRefreshUIPresenter(this)
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_text
    }

    override fun registerListener() {

    }

    override fun findOtherView(parentView: View?) {

    }

    override fun contentView(): TextView {
        return findViewById(R.id.tvContent)
    }

    override fun authorNameView(): TextView = findViewById(R.id.tvTitle)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)

}
