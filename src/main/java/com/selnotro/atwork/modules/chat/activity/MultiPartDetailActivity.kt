/*
 * Builds its whole layout in code: a scroll view holding the record's title, its participants
 * joined by "、", the record's summary text, and an empty column for messages. onCreate draws these
 * from the MultipartChatMessage extra. loadMessages then reads the messages on a pool thread and
 * posts them back to the main thread. readMessages downloads the JSON file into the app's files
 * directory when it isn't there yet, parses it, and fills in sender names. On the main thread,
 * showMessages hides the summary and adds one view per message. For each message, messageView
 * picks a reference carrier by the quoted kind, or falls back to a text line.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetaiReferenceLocationView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetaiReferenceMultipartView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetaiReferenceTextView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetailReferenceAnnoFileView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetailReferenceAnnoImageView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetailReferenceFileView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetailReferenceGifView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetailReferenceImageView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetailReferenceMicroVideoView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetailReferenceShareLinkView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetailReferenceStickerView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetailReferenceVoiceView
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.threadGear.AsyncTaskThreadPool
import java.io.File

/**
 * Shows a forwarded chat record: its title, who took part, and its messages. The messages are kept
 * as a file of the media center (the record's file id, a JSON list of the messages); each reply
 * among them is drawn by the carrier view of the kind it quotes, the others as a line of their
 * sender and summary. Until the file is read, or when it can't be, the record's first lines show.
 */
class MultiPartDetailActivity : AtworkBaseActivity() {

    private lateinit var messagesLayout: LinearLayout
    private lateinit var summaryView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a MultipartChatMessage under DATA_MESSAGE there is nothing to show, so the
        // screen closes.
        val message = intent.getSerializableExtra(DATA_MESSAGE) as? MultipartChatMessage
        if (null == message) {
            finish()
            return
        }
        title = message.mTitle
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(this).apply { text = message.mTitle })
        // Null participants are dropped before joining; for example, [A, null, B] shows "A、B".
        content.addView(TextView(this).apply { text = message.mParticipators.filterNotNull().joinToString("、") })
        summaryView = TextView(this).apply { text = message.mContent }
        content.addView(summaryView)
        messagesLayout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(messagesLayout)
        setContentView(ScrollView(this).apply { addView(content) })
        loadMessages(message)
    }

    /** the record's messages, read from its file off the main thread */
    private fun loadMessages(message: MultipartChatMessage) {
        val fileId = message.mFileId
        // A missing id, or the literal text "null", means there is no file, so only the summary
        // stays.
        if (fileId.isNullOrEmpty() || "null" == fileId) {
            return
        }
        AsyncTaskThreadPool.getInstance().execute {
            // Runs on the pool thread because it may download the file and looks users up
            // synchronously.
            val messages = readMessages(this, fileId)
            BaseApplicationLike.runOnMainThread {
                // The screen may have closed while the file loaded. An empty result leaves the
                // summary in place.
                if (!isFinishing && messages.isNotEmpty()) {
                    showMessages(messages)
                }
            }
        }
    }

    private fun showMessages(messages: List<ChatPostMessage>) {
        // The summary only fills the space until real messages arrive, so it is hidden once they
        // do.
        summaryView.visibility = View.GONE
        // Cleared first, so a second call does not add the rows twice.
        messagesLayout.removeAllViews()
        for (chatMessage in messages) {
            messagesLayout.addView(messageView(chatMessage))
        }
    }

    private fun messageView(message: ChatPostMessage): View {
        // Only replies whose quoted message has a known kind get a carrier. Other replies, and
        // every non-reply message, fall to the text line.
        if (message is ReferenceMessage) {
            val carrier = referenceCarrierView(this, message.mReferencingMessage)
            if (null != carrier) {
                // The carrier is given the reply itself, not the quoted message.
                carrier.refresh(message)
                return carrier
            }
        }
        // Prefers the resolved name, then the raw sender id, then an empty string.
        val name = message.mMyName ?: message.from ?: ""
        // For example, a sender shown as "X" with session title text "Hi" gives "X: Hi".
        return TextView(this).apply { text = "$name: ${message.sessionShowTitle ?: ""}" }
    }

    companion object {
        const val DATA_MESSAGE = "DATA_MESSAGE"

        @JvmStatic
        fun getIntent(context: Context, message: MultipartChatMessage): Intent {
            // The message is stored as an extra and read back in onCreate with
            // getSerializableExtra.
            return Intent(context, MultiPartDetailActivity::class.java).putExtra(DATA_MESSAGE, message)
        }

        /** the messages the record's file holds; none when it can't be had */
        private fun readMessages(context: Context, fileId: String): List<ChatPostMessage> {
            // Cached by file id in the app's files directory. Once the file exists, later opens
            // read it without downloading.
            val file = File(AtWorkDirUtils.getInstance().getFiles(context), "multipart-$fileId.json")
            if (!file.exists()) {
                // Creates the directory so the download has somewhere to write.
                file.parentFile?.mkdirs()
                val result = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(DownloadFileParamsMaker.newRequest()
                        .setMediaId(fileId).setDownloadId(fileId).setDownloadPath(file.path))
                // A failed request, or a file that still doesn't exist afterwards, both count as
                // no messages.
                if (!result.isNetSuccess || !file.exists()) {
                    return emptyList()
                }
            }
            // Parsed as plain maps first, so that MessageCovertUtil can turn each entry into its
            // own message type. An empty file parses to null, which also becomes an empty list.
            val maps: List<Map<String, Any>> = try {
                Gson().fromJson(file.readText(), object : TypeToken<List<Map<String, Any>>>() {}.type) ?: emptyList()
            } catch (e: RuntimeException) {
                emptyList()
            }
            // Entries that convert to null, or to something that is not a ChatPostMessage, are
            // skipped. Each kept message gets its sender's name, and so does the message a reply
            // quotes.
            return maps.mapNotNull { MessageCovertUtil.covertMapToMessage(it) as? ChatPostMessage }.onEach {
                nameSender(context, it)
                (it as? ReferenceMessage)?.mReferencingMessage?.let { quoted -> nameSender(context, quoted) }
            }
        }

        /** the sender by name: the user's, from the server when not known yet */
        private fun nameSender(context: Context, message: ChatPostMessage) {
            // A name that is already set is kept. The lookup is synchronous; if it returns null
            // the name stays null, and messageView then shows the sender id.
            if (message.mMyName.isNullOrEmpty()) {
                message.mMyName = UserManager.getInstance().queryUserInSyncByUserId(context, message.from, message.mFromDomain)?.showName
            }
        }

        /** the carrier view that draws a reply quoting the message, by the quoted message's kind (none for a kind it has no view for) */
        @Suppress("UNCHECKED_CAST")
        private fun referenceCarrierView(context: Context, quoted: ChatPostMessage?): MultipartMessageDetailBasicCarrierView<ReferenceMessage, *>? {
            // Branches are tried in order and the first type match wins. A quoted reply is drawn
            // with the text view. The unchecked cast lets the caller pass the ReferenceMessage to
            // refresh.
            return when (quoted) {
                is TextChatMessage -> MultipartMessageDetaiReferenceTextView(context)
                is ReferenceMessage -> MultipartMessageDetaiReferenceTextView(context)
                is StickerChatMessage -> MultipartMessageDetailReferenceStickerView(context)
                is MicroVideoChatMessage -> MultipartMessageDetailReferenceMicroVideoView(context)
                is AnnoFileTransferChatMessage -> MultipartMessageDetailReferenceAnnoFileView(context)
                is AnnoImageChatMessage -> MultipartMessageDetailReferenceAnnoImageView(context)
                is FileTransferChatMessage -> MultipartMessageDetailReferenceFileView(context)
                is VoiceChatMessage -> MultipartMessageDetailReferenceVoiceView(context)
                is MultipartChatMessage -> MultipartMessageDetaiReferenceMultipartView(context)
                is ImageChatMessage -> if (quoted.isGif) MultipartMessageDetailReferenceGifView(context) else MultipartMessageDetailReferenceImageView(context)
                is ShareChatMessage -> when {
                    // The share type is compared with the enum's name ignoring case, so "link" and
                    // "LINK" both match. Any other share type gets no carrier.
                    ShareChatMessage.ShareType.Link.toString().equals(quoted.shareType, true) -> MultipartMessageDetailReferenceShareLinkView(context)
                    ShareChatMessage.ShareType.Loc.toString().equals(quoted.shareType, true) -> MultipartMessageDetaiReferenceLocationView(context)
                    else -> null
                }
                else -> null
            } as MultipartMessageDetailBasicCarrierView<ReferenceMessage, *>?
        }
    }
}
