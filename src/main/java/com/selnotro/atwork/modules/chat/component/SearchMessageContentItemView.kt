/*
 * Inflates its layout once; each refreshView looks up its three text views and fills them from one
 * message.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil

/** A message found by a chat's message search: its sender, time and text. */
class SearchMessageContentItemView(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_search_message_content, this)
    }

    fun refreshView(message: ChatPostMessage) {
        // Falls back to the sender field from when mMyName is null; the content line likewise
        // falls back to sessionShowTitle when searchAbleString is null.
        findViewById<TextView>(R.id.tv_search_message_name).text = message.mMyName ?: message.from
        // deliveryTime is formatted with the pattern TimeUtil.getTimeFormat2 gives for this
        // context.
        findViewById<TextView>(R.id.tv_search_message_time).text = TimeUtil.getStringForMillis(message.deliveryTime, TimeUtil.getTimeFormat2(context))
        findViewById<TextView>(R.id.tv_search_message_content).text = message.searchAbleString ?: message.sessionShowTitle
    }
}
