package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView
import android.widget.TextView

/** Views of a file message row: file type icon, name and (where the row has one) size. */
interface IFileChatView {

    fun coverView(): ImageView

    fun titleView(): TextView

    /** Rows without a size label of their own show the size in the title (the default). */
    fun sizeView(): TextView = titleView()
}
