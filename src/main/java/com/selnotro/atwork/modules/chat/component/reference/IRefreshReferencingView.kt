/*
 * Default reference refresh: it writes the original sender's readable name into the author view
 * that the implementer supplies.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.widget.TextView

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.utils.ContactShowNameHelper

interface IRefreshReferencingView<T: ChatPostMessage> {

    fun getReferencingAuthorView(): TextView

    fun refreshUI(message: T) {
        SetReadableNameParams.newSetReadableNameParams()
            .setTextView(getReferencingAuthorView())
            .setUserId(message.from)
            .setDomainId(message.mFromDomain)
            .apply {
                // For discussion chats, the message's target id is passed as the discussion id so
                // the name lookup can use that discussion.
                if (message.isFromDiscussionChat()) {
                    setDiscussionId(message.to)
                }
            }.let {
                ContactShowNameHelper.setReadableNames(it)
            }
    }


}
