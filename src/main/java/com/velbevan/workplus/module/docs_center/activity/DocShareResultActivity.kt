/*
 * Shows the outcome of a document share and carries out the share actions the fragment reports.
 * The activity registers itself as the fragment's listener and gets text back through one of three
 * callbacks. Internal sharing wraps the text in a single outgoing chat message and opens the
 * message transfer screen, while the WeChat session and QQ paths hand the raw text to the matching
 * external share handler.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.share.ExternalShareType
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.manager.share.ShareFactory
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.inter.IShareDocListener
import com.prirator.ui.share.DocShareResultFragment

class DocShareResultActivity : SingleFragmentActivity(), IShareDocListener {

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment? {
        val fragment = DocShareResultFragment()
        // The listener is set here, before the fragment is returned, so every share callback from
        // it reaches this activity.
        fragment.setShareListener(this)
        fragment.arguments = bundle
        return fragment
    }

    override fun onShareInternal(text: String) {
        // Only the intent is built with the application context; starting it from this activity
        // keeps it in the current task without needing a new-task flag.
        startActivity(TransferMessageActivity.getIntent(BaseApplicationLike.baseApplication, transferTextMessage(text)))
    }

    override fun onShareWX(text: String) {
        ShareFactory.factory(this, ExternalShareType.ShareType.WXSession).shareTxt(text)
    }

    override fun onShareQQ(text: String) {
        ShareFactory.factory(this, ExternalShareType.ShareType.QQ).shareTxt(text)
    }

    /**
     * 文本消息转发构造
     */
    private fun transferTextMessage(text: String) : TransferMessageControlAction {
        val message = TextChatMessage()
        message.text = text
        message.mBodyType = BodyType.Text
        message.chatSendType = ChatSendType.SENDER
        // Set as an outgoing message in the Sending state, since it has not been delivered to
        // anyone yet.
        message.chatStatus = ChatStatus.Sending
        val messageList: MutableList<ChatPostMessage> = ArrayList()
        messageList.add(message)
        val action = TransferMessageControlAction()
        action.sendMessageList = messageList
        action.max = 100

        return action
    }
}
