/*
 * Fills a history row for a voice message with its length, formatted by the chat_voice_seconds
 * string resource with the message's duration as argument; other kinds leave the row unchanged.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage

/** A voice message: its length in seconds. */
class VoiceHistoryItemView(context: Context) : BasicHistoryItemView(context) {
    override fun refreshContent(message: ChatPostMessage) {
        if (message is VoiceChatMessage) tvContent.text = context.getString(R.string.chat_voice_seconds, message.duration)
    }
}
