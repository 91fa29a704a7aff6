/*
 * Shows an annotated image chat message on the favorite detail screen. Each constructor first
 * inflates the layout into this FrameLayout and then creates the presenter with this view, so the
 * lookup methods can find their views once the presenter holds the view. refreshUI hands the
 * message to that presenter. The comment and media views reach the presenter through
 * IAnnoImageChatView.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.presenter.AnnoImageChatViewRefreshUIPresenter

class FavoriteAnnoImageDetailView : FrameLayout, IAnnoImageChatView {
    private val presenter: AnnoImageChatViewRefreshUIPresenter

    constructor(context: Context) : super(context) {
        findViews(context)
        presenter = AnnoImageChatViewRefreshUIPresenter(context, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        findViews(context)
        presenter = AnnoImageChatViewRefreshUIPresenter(context, this)
    }

    private fun findViews(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.component_favorite_anno_image_detail, this)
    }

    override fun commentView(): TextView {
        return findViewById(R.id.tvComment)
    }

    /**
     * This always returns null, so any code that uses this view through IAnnoImageChatView must
     * handle a null result.
     */
    override fun commentAndSomeStatusInfoView(): View? {
        return null
    }

    override fun mediaContentView(): RecyclerView {
        return findViewById(R.id.rvImageContent)
    }

    fun refreshUI(message: AnnoImageChatMessage) {
        presenter.refreshItemView(message)
    }
}
