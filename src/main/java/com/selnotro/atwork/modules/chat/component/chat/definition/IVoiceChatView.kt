package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/** Views of a voice message: the bubble, the playing icon and the duration. */
interface IVoiceChatView {

    fun voiceBgFlView(): FrameLayout

    fun voiceView(): ImageView

    fun durationView(): TextView
}
