/*
 * Shows a file message as its name and human-readable size, two spaces apart, in the history row's
 * text; other kinds keep refreshView's session title.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.text.format.Formatter
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage

/** A file: its name and size. */
class FileHistoryItemView(context: Context) : BasicHistoryItemView(context) {
    override fun refreshContent(message: ChatPostMessage) {
        if (message is FileTransferChatMessage) tvContent.text = "${message.name}  ${Formatter.formatFileSize(context, message.size)}"
    }
}
