package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.content.Context
import android.widget.FrameLayout
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** The body of one message in a multipart (merged-forward) message's detail list. */
abstract class MultipartMessageDetailBasicContentView<T : ChatPostMessage>(context: Context) : FrameLayout(context) {

    abstract fun refreshUI(message: T)
}
