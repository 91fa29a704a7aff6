package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView
import android.widget.TextView

/** Views of a shared link: cover, title and summary of the article. */
interface IShareLinkChatView {

    fun coverView(): ImageView

    fun titleView(): TextView

    fun summaryView(): TextView
}
