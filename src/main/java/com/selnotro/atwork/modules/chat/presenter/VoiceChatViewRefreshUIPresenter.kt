package com.selnotro.atwork.modules.chat.presenter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView

/**
 * Shows a voice message: its length in seconds, and the bubble widened with the length
 * (a minimum for short ones, at most the whole width for a minute).
 */
class VoiceChatViewRefreshUIPresenter(private val context: Context, private val voiceChatView: IVoiceChatView) : IChatViewRefreshUIPresenter<VoiceChatMessage> {

    override fun refreshItemView(chatPostMessage: VoiceChatMessage) {
        voiceChatView.durationView().text = "${chatPostMessage.duration}\""
        voiceChatView.voiceView().isSelected = chatPostMessage.playing

        val density = context.resources.displayMetrics.density
        val minWidth = (80 * density).toInt()
        val maxWidth = (200 * density).toInt()
        val seconds = chatPostMessage.duration.coerceIn(0, 60)
        voiceChatView.voiceBgFlView().minimumWidth = minWidth + (maxWidth - minWidth) * seconds / 60
    }

    /** The playing icon shows as playing (its frames run when it has any). */
    fun playingAnimation() {
        val voiceView = voiceChatView.voiceView()
        voiceView.isSelected = true
        (voiceView.drawable as? AnimationDrawable)?.start()
    }

    fun stopPlayingAnimation() {
        val voiceView = voiceChatView.voiceView()
        voiceView.isSelected = false
        (voiceView.drawable as? AnimationDrawable)?.stop()
    }
}
