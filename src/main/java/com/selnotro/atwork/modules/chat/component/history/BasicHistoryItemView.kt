/*
 * Inflates a history row layout and binds one message to it: refreshView writes the sender name,
 * the delivery time and a default session-title text, hides the image, then hands off to the
 * subclass's refreshContent. A subclass that leaves the content alone therefore shows the session
 * title, and one that shows a picture must make the image visible itself.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil

/**
 * A row of a chat's message history: sender and time, then the message's own content, which the
 * subclass fills (text, or a picture with a caption).
 */
abstract class BasicHistoryItemView(context: Context) : LinearLayout(context) {

    protected val tvContent: TextView
    protected val ivContent: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.item_message_history, this)
        tvContent = findViewById(R.id.tv_history_content)
        ivContent = findViewById(R.id.iv_history_content)
    }

    fun refreshView(message: ChatPostMessage) {
        // The name falls back from mMyName to mDisplayName, then to from.
        findViewById<TextView>(R.id.tv_history_name).text = message.mMyName ?: message.mDisplayName ?: message.from
        findViewById<TextView>(R.id.tv_history_time).text = TimeUtil.getStringForMillis(message.deliveryTime, TimeUtil.getTimeFormat2(context))
        ivContent.visibility = View.GONE
        tvContent.text = message.sessionShowTitle
        refreshContent(message)
    }

    protected abstract fun refreshContent(message: ChatPostMessage)
}
