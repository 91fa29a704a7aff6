/*
 * Shows a referenced plain text message inside a favorite's detail screen. It sets up no click
 * handling and keeps no copy of the message. The init block only attaches a
 * TextChatViewRefreshUIPresenter, and the overrides give the base class the content, reply and
 * author TextViews from the inflated text layout.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView
import com.selnotro.atwork.modules.chat.presenter.TextChatViewRefreshUIPresenter
import kotlinx.android.synthetic.main.component_favorite_reference_text_detail.view.*

class FavoriteReferenceTextDetailView(context: Context) : FavoriteReferenceDetailBasicView<ChatPostMessage>(context), ITextChatView {


    init {
        presenter = TextChatViewRefreshUIPresenter(this)
    }

    override fun contentView(): TextView {
        return tvContent
    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_text_detail, this)
    }

    override fun replyView(): TextView {
        return tvReply
    }

    override fun getReferencingAuthorView(): TextView {
        return tvTitle
    }


}
