/*
 * Shows a list of chat messages as history rows, with one row view class per message kind.
 * getDefItemViewType maps each message to an integer code, onCreateDefViewHolder builds the
 * BasicHistoryItemView subclass for that code, and convert passes the message to that view's
 * refreshView. The companion codes are the only link between the two methods, so they must change
 * together.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.ViewGroup
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.modules.chat.component.history.ArticleHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.BasicHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.FileHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.GifHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.ImageHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.MicroVideoHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.TextHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.VoiceHistoryItemView

/**
 * 聊天消息历史记录适配器
 */
class MessageHistoryAdapter(dataList: MutableList<ChatPostMessage>) : BaseQuickAdapter<ChatPostMessage, MessageHistoryItemViewHolder>(dataList) {
    /**
     * Codes 0 to 6 each select one row view class; UNKNOWN marks messages that have no dedicated
     * view.
     */
    companion object {
        const val ARTICLE = 0
        const val FILE = 1
        const val GIF = 2
        const val IMAGE = 3
        const val MICROVIDEO = 4
        const val TEXT = 5
        const val VOICE = 6
        //未支持类型
        const val UNKNOWN = -1
    }

    /**
     * Codes outside 0 to 6, UNKNOWN included, fall to a text row: a message of any other class
     * gets -1 and is then shown by TextHistoryItemView.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): MessageHistoryItemViewHolder {
        val mesageItemView: BasicHistoryItemView = when (viewType) {
            ARTICLE -> ArticleHistoryItemView(mContext)
            FILE -> FileHistoryItemView(mContext)
            GIF -> GifHistoryItemView(mContext)
            IMAGE -> ImageHistoryItemView(mContext)
            MICROVIDEO -> MicroVideoHistoryItemView(mContext)
            TEXT -> TextHistoryItemView(mContext)
            VOICE -> VoiceHistoryItemView(mContext)
            else -> TextHistoryItemView(mContext)
        }
        return MessageHistoryItemViewHolder(mesageItemView)
    }

    override fun getDefItemViewType(position: Int): Int {
        val chatPostMessage = getItem(position)
        // The first matching branch decides, so if a message passed several of these checks, the
        // earlier one would win.
        return when {
            chatPostMessage is ArticleChatMessage -> ARTICLE
            chatPostMessage is FileTransferChatMessage -> FILE
            // Images are split on isGif: a GIF gets code 2 and a GifHistoryItemView, and any other
            // image gets code 3 and an ImageHistoryItemView.
            chatPostMessage is ImageChatMessage -> if (chatPostMessage.isGif) GIF else IMAGE
            chatPostMessage is MicroVideoChatMessage -> MICROVIDEO
            chatPostMessage is VoiceChatMessage -> VOICE
            chatPostMessage is TextChatMessage -> TEXT
            else -> UNKNOWN
        }
    }

    /**
     * All binding is left to the row view, which receives the whole message.
     */
    override fun convert(helper: MessageHistoryItemViewHolder, item: ChatPostMessage) {
        helper.messageItemView.refreshView(item)
    }

}
