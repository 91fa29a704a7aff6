/*
 * Builds one row of a multipart message's detail list. The init block inflates the shared item
 * layout, asks the subclass for its content view and adds it to the content frame. refresh then
 * fills the sender name and delivery time and passes the same message on to that content view's
 * refreshUI.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailBasicContentView

/**
 * One message of a multipart message's detail list: who sent it and when, above its body, which
 * the subclass makes (newContentView) by the kind of message.
 */
abstract class MultipartMessageDetailBasicCarrierView<T : ChatPostMessage, V : MultipartMessageDetailBasicContentView<T>>(context: Context) : LinearLayout(context) {

    val contentView: V

    init {
        LayoutInflater.from(context).inflate(R.layout.item_multipart_message_detail, this)
        // newContentView runs inside the base constructor, before any subclass property is
        // initialized, so an override must not read the subclass's own fields.
        contentView = newContentView()
        findViewById<FrameLayout>(R.id.fl_multipart_content).addView(contentView)
    }

    abstract fun newContentView(): V

    fun refresh(message: T) {
        // Name fallback: a non-empty mMyName first, then a non-empty mDisplayName, else the sender
        // id; e.g. an empty mMyName and a null mDisplayName show from.
        val name = when {
            !message.mMyName.isNullOrEmpty() -> message.mMyName
            !message.mDisplayName.isNullOrEmpty() -> message.mDisplayName
            else -> message.from
        }
        findViewById<TextView>(R.id.tv_multipart_name).text = name
        findViewById<TextView>(R.id.tv_multipart_time).text = TimeUtil.getStringForMillis(message.deliveryTime, TimeUtil.getTimeFormat2(context))
        contentView.refreshUI(message)
    }
}
