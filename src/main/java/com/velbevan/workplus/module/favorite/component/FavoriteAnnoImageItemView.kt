/*
 * Shows a favorited annotated image message as a comment plus a list of images, drawn by an
 * image-chat presenter. The presenter is created during construction and also stored as the base
 * class's presenter, so the base showContent passes each chat message to it. This class also keeps
 * the message, so a tapped image can open the image viewer over the whole set.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.presenter.AnnoImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import kotlinx.android.synthetic.main.item_favorite_anno_image.view.*
import org.json.JSONObject

class FavoriteAnnoImageItemView(context: Context) : FavoriteBaseItemView(context), IAnnoImageChatView {

    private var annoImageChatMessage: AnnoImageChatMessage? = null
    private var annoImageChatViewRefreshUIPresenter: AnnoImageChatViewRefreshUIPresenter? = null

    init {
        annoImageChatViewRefreshUIPresenter = AnnoImageChatViewRefreshUIPresenter(context, this)
        chatViewRefreshUIPresenter = annoImageChatViewRefreshUIPresenter

        // The base constructor already called registerListener, but this presenter field was still
        // null then, so the listeners are only attached by this second call.
        registerListener()
    }

    override fun registerListener() {

        annoImageChatViewRefreshUIPresenter?.adapter?.setOnItemClickListener { _, _, position ->

            val imageContentInfoMessages = annoImageChatMessage?.imageContentInfoMessages
            // The message is read when the click happens, not when it is bound; a null message or
            // image list makes the click do nothing.
            val imageChatMessage = imageContentInfoMessages?.get(position)
            imageChatMessage?.run {
                val imageChatMessages = imageContentInfoMessages as List<ChatPostMessage>

                ImageSwitchInChatActivity.showImageSwitchView(context, this, imageChatMessages, null)
            }
        }


        // A long press on any image reports the current favorite to the list's long-click
        // listener.
        annoImageChatViewRefreshUIPresenter?.adapter?.setOnItemLongClickListener { _, _, _ ->

            onFavoriteListItemLongClickListener?.onLongClick(favorite)
            // Returning true marks the long press as consumed.
            true
        }

    }

    override fun findOtherView(parentView: View?) {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_anno_image
    }

    override fun showContent(
        context: Context,
        favId: String,
        data: JSONObject,
        dataMessage: PostTypeMessage?
    ) {
        // The base call refreshes the presenter first. The message is kept only if it is an
        // AnnoImageChatMessage; otherwise the one kept before stays.
        super.showContent(context, favId, data, dataMessage)
        if (dataMessage is AnnoImageChatMessage) {
            annoImageChatMessage = dataMessage
        }
    }

    override fun commentView(): TextView {
        return tvComment
    }

    override fun commentAndSomeStatusInfoView(): View? {
        return null
    }

    override fun mediaContentView(): RecyclerView {
        return rvImageContent
    }
}
