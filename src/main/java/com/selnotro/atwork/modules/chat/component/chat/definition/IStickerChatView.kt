package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView

/** Views of a sticker message row that its presenter fills. */
interface IStickerChatView {

    fun contentView(): ImageView
}
