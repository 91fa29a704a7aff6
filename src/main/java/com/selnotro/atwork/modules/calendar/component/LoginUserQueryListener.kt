/*
 * Handles the result of the login-user query that starts when the quit dialog's share button is
 * tapped. On failure, the code and message go to the shared error handler. On success, the
 * dialog's current schedule becomes a schedule-invite share message. That message is put alone in
 * a list on a transfer action in send mode, and the transfer screen is started from the
 * application context.
 */
package com.selnotro.atwork.modules.calendar.component

import android.content.Intent

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.utils.ErrorHandleUtil

import java.util.ArrayList

internal class LoginUserQueryListener(private val shareClickListener: ShareClickListener) : UserAsyncNetService.OnQueryUserListener {

    override fun networkFail(errorCode: Int, errorMsg: String) {
        ErrorHandleUtil.handleError(errorCode,errorMsg)
    }

    override fun onSuccess(loginUser: User) {
        // 以日程邀请的形式转发日程
        val data = ShareChatMessage.newScheduleItem( shareClickListener.dialog.schedulesListData)
        val chatMessage = ShareChatMessage.newSendShareMessage(AtworkApplicationLike.baseApplication, data, BodyType.Share, ShareChatMessage.ShareType.ScheduleInvite)
        // The share message is cast so that it fits the transfer action's list of ChatPostMessage.
        val postMessage = chatMessage as ChatPostMessage
        val chatPostMessages = ArrayList<ChatPostMessage>()
        chatPostMessages.add(postMessage)
        val transferControlAction = TransferMessageControlAction()
        transferControlAction.sendMessageList = chatPostMessages
        transferControlAction.sendMode = TransferMessageMode.SEND
        val intent = TransferMessageActivity.getIntent(AtworkApplicationLike.baseApplication, transferControlAction)
        AtworkApplicationLike.baseApplication.startActivity(intent)

    }

}
