package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView
import android.widget.TextView

/** Views of a file sent with a comment: the file's icon and name and the comment. */
interface IAnnoFileChatView {

    fun coverView(): ImageView

    fun titleView(): TextView

    fun commentView(): TextView
}
