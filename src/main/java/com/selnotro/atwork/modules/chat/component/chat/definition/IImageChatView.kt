package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView

/** Views of an image message row that its presenter fills. */
interface IImageChatView {

    fun contentView(): ImageView
}
