package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView

/** Views of a gif message row: the picture and the small gif tag over it. */
interface IGifChatView {

    fun contentView(): ImageView

    fun gifTagView(): ImageView
}
