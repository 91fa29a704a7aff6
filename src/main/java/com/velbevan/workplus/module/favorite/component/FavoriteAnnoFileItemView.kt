/*
 * Shows a favorited annotated file message: the layout's file card is refreshed from the message,
 * its status label is hidden, and the message's comment fills the text below. Unlike the image
 * row, it does not call the base showContent, so no presenter is involved.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import kotlinx.android.synthetic.main.item_favorite_anno_file.view.*
import org.json.JSONObject

class FavoriteAnnoFileItemView(context: Context) : FavoriteBaseItemView(context) {

    override fun registerListener() {
    }

    override fun findOtherView(parentView: View?) {
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_anno_file
    }

    override fun showContent(
        context: Context,
        favId: String,
        data: JSONObject,
        dataMessage: PostTypeMessage?
    ) {

        // Any other message type, or null, returns here and leaves whatever the row showed before.
        val annoFileTransferChatMessage = dataMessage as? AnnoFileTransferChatMessage?: return

        vChatFile.refreshFileItem(annoFileTransferChatMessage)
        vChatFile.tvFileStatus.visibility = View.GONE
        tvComment.text = annoFileTransferChatMessage.comment
    }
}
