/*
 * Shows a reply inside a multipart detail: the reply text, then a one-line quote of the referenced
 * message as author and summary, and optionally that message's picture. The reply subclasses in
 * this package add nothing but the showPicture flag they pass here.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content.reference

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailBasicContentView
import com.selnotro.atwork.utils.ImageChatHelper

/**
 * A reply in a multipart detail: the reply text above a quote of the message it answers (its
 * sender and summary); kinds with a picture show it beside the quote.
 */
open class MultipartMessageDetailReferenceContentView(context: Context, private val showPicture: Boolean = false) :
        MultipartMessageDetailBasicContentView<ReferenceMessage>(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.component_multipart_reference_content, this)
    }

    override fun refreshUI(message: ReferenceMessage) {
        findViewById<TextView>(R.id.tv_reference_reply).text = message.mReply
        val referenced: ChatPostMessage? = message.mReferencingMessage
        val quote = findViewById<TextView>(R.id.tv_reference_quote)
        val picture = findViewById<ImageView>(R.id.iv_reference_picture)
        // The picture is hidden first on every refresh, so a view refreshed with a second message
        // does not keep the picture of the first.
        picture.visibility = View.GONE
        // Without a referenced message the quote line is hidden too and only the reply text
        // remains.
        if (null == referenced) {
            quote.visibility = View.GONE
            return
        }
        quote.visibility = View.VISIBLE
        // Author falls back from mMyName to from, then to an empty string; with both null and a
        // summary "Hi" the quote reads ": Hi".
        val author = referenced.mMyName ?: referenced.from ?: ""
        quote.text = "$author: ${referenced.sessionShowTitle ?: ""}"
        // The picture appears only when the subclass asked for it and the quoted message is an
        // ImageChatMessage; other quoted kinds show no picture even with the flag set.
        if (showPicture && referenced is ImageChatMessage) {
            picture.visibility = View.VISIBLE
            ImageChatHelper.initImageContent(referenced, picture)
        }
    }
}
