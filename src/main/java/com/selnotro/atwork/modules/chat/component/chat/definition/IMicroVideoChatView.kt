package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView

/** Views of a micro video row: the cover frame of the video. */
interface IMicroVideoChatView {

    fun coverView(): ImageView
}
