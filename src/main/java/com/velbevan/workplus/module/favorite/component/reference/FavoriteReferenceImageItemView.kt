/*
 * Shows a favorited reference whose inner message is a single image. An
 * ImageChatViewRefreshUIPresenter draws that image into ivContent. The base class sets the author
 * name and the reply text.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView
import com.selnotro.atwork.modules.chat.presenter.ImageChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceImageItemView : FavoriteReferenceBasicItemView, IImageChatView {


    constructor(context: Context) : super(context)

    init {
        // Assigned in init, after the superclass constructor has run. The presenter receives this
        // view as its IImageChatView.
        this.chatViewRefreshUIPresenter = ImageChatViewRefreshUIPresenter(this)
    }

    override fun findOtherView(parentView: View?) {
    }

    override fun getFavoriteLayout() = R.layout.item_favorite_reference_image

    /**
     * Each call looks the view up again by id in the item's layout.
     */
    override fun contentView(): ImageView = findViewById<ImageView>(R.id.ivContent)

    override fun authorNameView(): TextView = findViewById<TextView>(R.id.tvTitle)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)



    override fun registerListener() {
    }

}
