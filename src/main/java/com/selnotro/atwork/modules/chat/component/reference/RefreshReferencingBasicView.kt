package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import android.widget.FrameLayout
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * The quoted message above a reply being written: the subclass inflates its views (findViews),
 * names the author label, and shows the quoted message by its kind.
 */
abstract class RefreshReferencingBasicView<T : ChatPostMessage>(context: Context) : FrameLayout(context), IRefreshReferencingView<T> {

    init {
        findViews(context)
    }

    abstract fun findViews(context: Context)
}
