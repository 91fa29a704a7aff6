/*
 * Lists an article message's titles one per line in the history row, with a null title as an empty
 * line; other kinds keep the session title that refreshView set.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage

/** Articles: the titles, one a line. */
class ArticleHistoryItemView(context: Context) : BasicHistoryItemView(context) {
    override fun refreshContent(message: ChatPostMessage) {
        if (message is ArticleChatMessage) tvContent.text = message.articles.joinToString("\n") { it.title ?: "" }
    }
}
