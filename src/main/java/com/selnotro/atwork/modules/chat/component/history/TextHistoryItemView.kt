/*
 * Fills a history row for a text message by putting its text into the row's text view; other
 * message kinds leave the row unchanged.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage

class TextHistoryItemView(context: Context) : BasicHistoryItemView(context) {
    override fun refreshContent(message: ChatPostMessage) {
        if (message is TextChatMessage) tvContent.text = message.text
    }
}
