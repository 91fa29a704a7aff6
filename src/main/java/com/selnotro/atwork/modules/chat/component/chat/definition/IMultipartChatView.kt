package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.TextView

/** Views of a forwarded chat record: its title and the first lines of its content. */
interface IMultipartChatView {

    fun titleView(): TextView

    fun descView(): TextView
}
