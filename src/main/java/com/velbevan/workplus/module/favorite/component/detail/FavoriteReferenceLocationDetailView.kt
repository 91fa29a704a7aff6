/*
 * Shows a referenced location share in a favorite detail and opens the location screen when it is
 * tapped. LocationChatViewRefreshUIPresenter fills the cover and description views, refreshUI
 * keeps the message, and the click handler pulls the location body from it before starting
 * ShowLocationActivity.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.ILocationChatView
import com.selnotro.atwork.modules.chat.presenter.LocationChatViewRefreshUIPresenter

import kotlinx.android.synthetic.main.component_favorite_reference_location_detail.view.*

class FavoriteReferenceLocationDetailView(context: Context):
    FavoriteReferenceDetailBasicView<ShareChatMessage>(context), ILocationChatView {

    // Assigned after the base refreshUI returns, so it only holds a message whose rendering
    // finished; a tap before that throws.
    lateinit var shareChatMessage: ShareChatMessage

    init {

        presenter = LocationChatViewRefreshUIPresenter(this)
        llChatLeftContent.setOnClickListener {
            routeLocationDetail(shareChatMessage)
        }
    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_location_detail, this)
    }


    override fun replyView(): TextView {
        return tvReply
    }


    override fun getReferencingAuthorView(): TextView {
        return tvTitle
    }

    override fun coverView(): ImageView {
        return ivCover
    }

    override fun descView(): TextView {
        return tvDesc
    }

    override fun refreshUI(message: ShareChatMessage) {
        super.refreshUI(message)
        shareChatMessage = message
    }


    private fun routeLocationDetail(shareChatMessage: ShareChatMessage) {
        // Reads the share_message entry of the chat body; a missing entry or one of another type
        // gives null.
        val locationBody = shareChatMessage.chatBody["share_message"] as? ShareChatMessage.LocationBody
        // With no location body the tap is ignored.
        locationBody?.let {
            ShowLocationActivity.startActivity(context, "", shareChatMessage, it)
        }
    }

}
