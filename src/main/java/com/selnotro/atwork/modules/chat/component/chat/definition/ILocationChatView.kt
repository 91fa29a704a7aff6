package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView
import android.widget.TextView

/** Views of a shared location: the map picture and the address. */
interface ILocationChatView {

    fun coverView(): ImageView

    fun descView(): TextView
}
