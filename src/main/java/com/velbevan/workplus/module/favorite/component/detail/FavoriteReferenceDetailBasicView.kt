/*
 * Base for favorite-detail views that show a referenced chat message with its reply. Each
 * constructor inflates the subclass layout through findViews before any subclass init block runs,
 * so subclasses can wire synthetic views in init. refreshReferenceUI fills the reply, then hands
 * the referenced message to refreshUI, which runs the interface default and then the presenter.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.reference.IRefreshReferencingView
import com.selnotro.atwork.modules.chat.presenter.IChatViewRefreshUIPresenter

abstract class FavoriteReferenceDetailBasicView<T : ChatPostMessage> : FrameLayout, IRefreshReferencingView<T> {

    /**
     * Set by subclasses in init; while it is null, refreshUI skips the presenter step.
     */
    var presenter: IChatViewRefreshUIPresenter<T>? = null

    constructor(context: Context) : super(context) {
        findViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews(context)
    }

    abstract fun findViews(context: Context)

    abstract fun replyView(): TextView

    override fun refreshUI(message: T) {
        super.refreshUI(message)

        presenter?.refreshItemView(message)
    }

    fun refreshReferenceUI(referenceMessage: ReferenceMessage) {
        replyView().text = referenceMessage.mReply
        refreshUI(referenceMessage.mReferencingMessage as T)
    }
}
