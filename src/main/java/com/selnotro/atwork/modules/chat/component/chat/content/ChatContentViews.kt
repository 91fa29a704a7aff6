package com.selnotro.atwork.modules.chat.component.chat.content

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.format.Formatter
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.utils.ImageChatHelper

/**
 * The bubble of a chat row: what one kind of message shows, and what a tap on it does. The row
 * (left or right) holds it beside the sender's avatar.
 */
abstract class ChatContentView(context: Context) : FrameLayout(context) {

    var message: ChatPostMessage? = null
        private set

    init {
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setOnClickListener { tap() }
    }

    /** What a tap on the bubble does (the row calls it when it is not selecting). */
    fun tap() {
        message?.let { onTap(it) }
    }

    fun bind(message: ChatPostMessage) {
        this.message = message
        show(message)
    }

    protected abstract fun show(message: ChatPostMessage)

    protected open fun onTap(message: ChatPostMessage) {}

    protected fun text(size: Float = 15f) = TextView(context).apply { textSize = size }.also { addView(it) }
}

/** Text, with its links, numbers and addresses tappable; other kinds show their summary. */
open class TextContentView(context: Context) : ChatContentView(context) {
    val textView = text()
    var sessionId: String? = null

    override fun show(message: ChatPostMessage) {
        val text = if (message is TextChatMessage) message.text else message.sessionShowTitle
        textView.text = AutoLinkHelper.getInstance().getSpannableString(context, sessionId, message, textView, text,
                ContextCompat.getColor(context, R.color.skin_secondary))
    }
}

/** The summary of a message this list has no richer bubble for (notices, meetings, cards). */
class SummaryContentView(context: Context) : ChatContentView(context) {
    private val textView = text()
    override fun show(message: ChatPostMessage) {
        textView.text = message.sessionShowTitle
    }
}

/** A picture (image, GIF or sticker); a tap on an image or GIF opens the chat's image viewer. */
class ImageContentView(context: Context, private val kind: Kind) : ChatContentView(context) {
    enum class Kind { IMAGE, GIF, STICKER }

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val tagGif = TextView(context).apply { text = "GIF"; textSize = 10f; visibility = View.GONE }

    init {
        val size = (120 * resources.displayMetrics.density).toInt()
        addView(imageView, LayoutParams(size, size))
        addView(tagGif, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
    }

    override fun show(message: ChatPostMessage) {
        when {
            message is StickerChatMessage -> ImageChatHelper.initStickerContent(message, imageView)
            message is ImageChatMessage && Kind.GIF == kind -> ImageChatHelper.showGif(context, imageView, null, message).also { tagGif.visibility = View.VISIBLE }
            message is ImageChatMessage -> ImageChatHelper.initImageContent(message, imageView)
            else -> imageView.setImageResource(R.mipmap.loading_icon_square)
        }
    }

    override fun onTap(message: ChatPostMessage) {
        if (Kind.STICKER != kind) openInViewer(context, message)
    }
}

/** A short video: its thumbnail; a tap opens it in the image viewer, which plays videos. */
class MicroVideoContentView(context: Context) : ChatContentView(context) {
    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        val size = (120 * resources.displayMetrics.density).toInt()
        addView(imageView, LayoutParams(size, size))
        addView(TextView(context).apply { text = "▶"; textSize = 24f }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun show(message: ChatPostMessage) {
        val thumbnails = (message as? MicroVideoChatMessage)?.thumbnails
        if (null != thumbnails && thumbnails.isNotEmpty()) {
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(thumbnails, 0, thumbnails.size))
        } else {
            imageView.setImageResource(R.mipmap.loading_icon_square)
        }
    }

    override fun onTap(message: ChatPostMessage) = openInViewer(context, message)
}

/** A voice message: its length; a tap plays it, a second tap stops it. */
class VoiceContentView(context: Context) : ChatContentView(context) {
    private val textView = text()

    override fun show(message: ChatPostMessage) {
        val voice = message as? VoiceChatMessage
        textView.text = if (null == voice) message.sessionShowTitle else context.getString(R.string.chat_voice_seconds, voice.duration) +
                (if (voice.playing) "  ■" else "  ▶") + (if (voice.voiceText.isNullOrEmpty()) "" else "\n" + voice.voiceText)
    }

    override fun onTap(message: ChatPostMessage) {
        val voice = message as? VoiceChatMessage ?: return
        if (voice.playing) {
            AudioRecord.stopPlaying()
            return
        }
        AudioRecord.playAudio(context, voice, object : VoicePlayListener {
            override fun start() {
                voice.playing = true
                voice.play = true
                post { show(voice) }
            }

            override fun stop(voiceMedia: VoiceMedia) {
                voice.playing = false
                post { show(voice) }
            }
        })
    }
}

/** A file: its name and size; a tap shows its download and open dialog. */
class FileContentView(context: Context) : ChatContentView(context) {
    private val textView = text()

    override fun show(message: ChatPostMessage) {
        val file = message as? FileTransferChatMessage
        textView.text = if (null == file) message.sessionShowTitle else "${file.name}\n${Formatter.formatFileSize(context, file.size)}"
    }

    override fun onTap(message: ChatPostMessage) {
        val file = message as? FileTransferChatMessage ?: return
        val activity = context as? FragmentActivity ?: return
        FileStatusFragment().apply { initBundle(message.to, file, null) }.show(activity.supportFragmentManager, "FILE_DIALOG")
    }
}

/** A shared link (its title and summary; a tap opens it) or place, as its body names them. */
class ShareContentView(context: Context) : ChatContentView(context) {
    private val textView = text()

    private fun share(message: ChatPostMessage): Map<*, *>? = message.chatBody?.get("share_message") as? Map<*, *>

    override fun show(message: ChatPostMessage) {
        val share = share(message)
        textView.text = if (null != share && null != share["title"]) "${share["title"]}\n${share["summary"] ?: ""}" else message.sessionShowTitle
    }

    override fun onTap(message: ChatPostMessage) {
        val url = share(message)?.get("url")?.toString()
        if (!url.isNullOrEmpty()) {
            context.startActivity(WebViewActivity.getIntent(context, WebViewControlAction.newAction().setUrl(url)))
        }
    }
}

/** A reply: its text above a quote of the message it answers. */
class ReferenceContentView(context: Context) : ChatContentView(context) {
    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val reply = TextView(context).apply { textSize = 15f }
    private val quote = TextView(context).apply { textSize = 12f; maxLines = 2; setBackgroundColor(0xFFF2F2F2.toInt()) }

    init {
        column.addView(reply)
        column.addView(quote)
        addView(column)
    }

    override fun show(message: ChatPostMessage) {
        val reference = message as? ReferenceMessage
        reply.text = reference?.mReply ?: message.sessionShowTitle
        val quoted = reference?.mReferencingMessage
        quote.visibility = if (null == quoted) View.GONE else View.VISIBLE
        quoted?.let { quote.text = "${it.mMyName ?: it.from ?: ""}: ${it.sessionShowTitle ?: ""}" }
    }
}

/** Opens the chat's image viewer on a picture or video, with the other pictures of the list kept there. */
fun openInViewer(context: Context, message: ChatPostMessage) {
    val list = ImageSwitchInChatActivity.sImageChatMessageList
    if (!list.contains(message)) {
        list.add(message)
    }
    val intent = Intent(context, ImageSwitchInChatActivity::class.java)
    intent.putExtra("image_count", list.indexOf(message))
    context.startActivity(intent)
}
