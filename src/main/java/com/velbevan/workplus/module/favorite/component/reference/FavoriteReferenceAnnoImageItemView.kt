/*
 * Shows a favorited reference whose inner message is an AnnoImage message. The images sit in a
 * RecyclerView that is fed by the presenter's adapter. A tap on any image opens the favorite's
 * detail screen, and a long press goes to the shared favorite long-click listener, so the image
 * grid acts on the whole item rather than on single images. The base class routes the inner
 * message to the presenter and fills in the author and the reply.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.presenter.AnnoImageChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceAnnoImageItemView : FavoriteReferenceBasicItemView, IAnnoImageChatView {


    constructor(context: Context) : super(context)

    init {
        chatViewRefreshUIPresenter = AnnoImageChatViewRefreshUIPresenter(context, this)

        (chatViewRefreshUIPresenter as AnnoImageChatViewRefreshUIPresenter).adapter.apply {
            setOnItemClickListener(object: BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    i: Int
                ) {
                    // The tapped index i is ignored, so every image opens the detail of the whole
                    // favorite. If no favorite is bound yet, the tap does nothing.
                    favorite?.let { favorite ->
                        FavoriteDetailActivity.getIntent(context, favorite).let { intent ->
                            context.startActivity(intent)
                        }
                    }
                }
            })

            setOnItemLongClickListener(object: BaseQuickAdapter.OnItemLongClickListener {
                override fun onItemLongClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    i: Int
                ): Boolean {
                    // When no listener is set, nothing is called, but true is still returned, so
                    // the long press is reported as handled either way.
                    onFavoriteListItemLongClickListener?.onLongClick(favorite)
                    return true
                }
            })
        }
    }

    override fun findOtherView(parentView: View?) {
    }

    override fun getFavoriteLayout() = R.layout.item_favorite_reference_anno_image

    override fun mediaContentView(): RecyclerView = findViewById<RecyclerView>(R.id.rvImageContent)

    /**
     * This layout has no comment or status block, so null is returned for it.
     */
    override fun commentAndSomeStatusInfoView(): View? = null

    override fun authorNameView(): TextView = findViewById<TextView>(R.id.tvTitle)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)

    override fun commentView(): TextView = findViewById<TextView>(R.id.tvComment)

    override fun registerListener() {
    }
}
