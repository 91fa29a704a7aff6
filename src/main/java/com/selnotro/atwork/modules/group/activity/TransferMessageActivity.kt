package com.selnotro.atwork.modules.group.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.CloneUtil
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast
import java.util.UUID

/**
 * Sends (or forwards) the messages of a TransferMessageControlAction to the chats the user ticks
 * among the chat sessions (at most the action's max): each chat gets its own copy of each
 * message, sent by the login user. Forwarded messages keep where they came from.
 */
class TransferMessageActivity : AtworkBaseActivity() {

    companion object {
        const val DATA_TRANSFER_MESSAGE = "DATA_TRANSFER_MESSAGE"

        fun getIntent(context: Context, action: TransferMessageControlAction): Intent {
            val intent = Intent(context, TransferMessageActivity::class.java)
            intent.putExtra(DATA_TRANSFER_MESSAGE, action)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    private lateinit var action: TransferMessageControlAction
    val sessions = ArrayList<Session>()
    val selected = ArrayList<Session>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        action = intent.getSerializableExtra(DATA_TRANSFER_MESSAGE) as? TransferMessageControlAction ?: TransferMessageControlAction()
        sessions.addAll(ChatSessionDataWrap.getInstance().sessions.filter { !it.isAppType })
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        sessions.forEach { session ->
            val row = CheckBox(this)
            row.text = session.name ?: session.identifier
            row.setOnCheckedChangeListener { button, checked ->
                if (!select(session, checked)) button.isChecked = false
            }
            list.addView(row)
        }
        val send = Button(this)
        send.id = R.id.transfer_message_send
        send.setText(R.string.transfer_message_send)
        send.setOnClickListener { send() }
        list.addView(send)
        setContentView(ScrollView(this).apply { addView(list) })
    }

    /** ticks or unticks a chat; false when the action's max is reached */
    fun select(session: Session, checked: Boolean): Boolean {
        if (!checked) {
            selected.remove(session)
            return true
        }
        if (action.max in 1..selected.size) {
            AtworkToast.showToast(getString(R.string.transfer_message_max, action.max))
            return false
        }
        selected.add(session)
        return true
    }

    /** sends a copy of each message to each ticked chat; false when none is ticked */
    fun send(): Boolean {
        if (selected.isEmpty()) {
            AtworkToast.showToast(getString(R.string.transfer_message_no_target))
            return false
        }
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(this)
        var failed = 0
        selected.forEach { session ->
            action.sendMessageList.forEach { message ->
                val copy: ChatPostMessage = CloneUtil.cloneTo(message) ?: run { failed++; return@forEach }
                copy.deliveryId = UUID.randomUUID().toString()
                copy.deliveryTime = System.currentTimeMillis()
                copy.to = null
                copy.mToDomain = null
                // a forwarded message names the sender it came from
                if (TransferMessageMode.FORWARD == action.sendMode && copy.source.isNullOrEmpty()) {
                    copy.source = message.from
                }
                copy.from = loginUserId
                ChatService.sendMessageOnBackground(session, copy)
            }
        }
        AtworkToast.showToast(if (0 == failed) getString(R.string.transfer_message_sent) else getString(R.string.transfer_message_not_sent, failed))
        setResult(RESULT_OK)
        finish()
        return true
    }
}
