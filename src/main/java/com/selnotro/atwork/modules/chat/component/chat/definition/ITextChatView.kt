package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.TextView

/** Views of a text message row that its presenter fills. */
interface ITextChatView {

    fun contentView(): TextView
}
