/*
 * Adapts a fixed message list to a RecyclerView using the chat's own row builders. getItemViewType
 * asks MessageChatViewBuild for each message's type. onCreateViewHolder builds the row for that
 * type through MessageChatViewFactory. onBindViewHolder pushes the message at that position into
 * the row.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh
import com.selnotro.atwork.modules.chat.component.chat.BasicUserChatItemView
import com.selnotro.atwork.modules.chat.util.MessageChatViewBuild
import com.selnotro.atwork.modules.chat.util.MessageChatViewFactory

/** Messages of a session drawn as in the chat: each by the row of its kind (the pin screen's list). */
class ChatMessagesAdapter(private val activity: Activity, private val session: Session, val messages: List<ChatPostMessage>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int = MessageChatViewBuild.getMsgViewType(activity, messages[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = MessageChatViewFactory.getMsgChatView(activity, null, session, viewType)
        // Gives each row the list's full width and the height of its own content.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The holder keeps no state of its own; binding works directly on itemView.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row: View = holder.itemView
        // BasicUserChatItemView is checked first. A row of neither kind is left as it was built,
        // with no message bound.
        when (row) {
            is BasicUserChatItemView -> row.refreshItemView(messages[position])
            is ChatDetailItemDataRefresh -> row.refreshItemView(messages[position])
        }
    }

    override fun getItemCount(): Int = messages.size
}
