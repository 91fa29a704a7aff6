/*
 * Shows a referenced sticker inside a favorite's detail screen and opens it in StickerViewActivity
 * when the image is tapped. The init block attaches a StickerChatViewRefreshUIPresenter and puts a
 * click handler on the image that contentView returns. refreshUI stores the message that the
 * handler builds its intent from.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView
import com.selnotro.atwork.modules.chat.presenter.StickerChatViewRefreshUIPresenter
import com.selnotro.atwork.support.AtworkBaseActivity
import kotlinx.android.synthetic.main.component_favorite_reference_sticker_detail.view.*

class FavoriteReferenceStickerDetailView(context: Context) : FavoriteReferenceDetailBasicView<StickerChatMessage>(context), IStickerChatView {


    init {
        presenter = StickerChatViewRefreshUIPresenter(this)

        // contentView() returns ivContent, so the layout must already be inflated when init runs.
        // The handler reads the lateinit message and would throw if the image were tapped before
        // refreshUI.
        contentView().setOnClickListener {
            val context = this.context
            val intent = StickerViewActivity.getIntent(context, message)
            // An AtworkBaseActivity context goes through its own two-argument startActivity, and
            // any other context uses the plain Android call.
            if (context is AtworkBaseActivity) {
                context.startActivity(intent, false)

            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun contentView(): ImageView {
        return ivContent
    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_sticker_detail, this)
    }

    override fun replyView(): TextView {
        return tvReply
    }

    override fun getReferencingAuthorView(): TextView {
        return tvTitle
    }

    lateinit var message: StickerChatMessage

    override fun refreshUI(message: StickerChatMessage) {
        this.message = message

        super.refreshUI(message)
    }


}
