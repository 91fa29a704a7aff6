package com.selnotro.atwork.modules.chat.component.chat.definition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Views of images sent with a comment: the image grid, the comment and the row under it. */
interface IAnnoImageChatView {

    fun mediaContentView(): RecyclerView

    fun commentView(): TextView

    /** The line holding comment and send status; null where the row has none. */
    fun commentAndSomeStatusInfoView(): View?
}
