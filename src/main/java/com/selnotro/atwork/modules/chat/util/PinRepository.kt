/*
 * Sends pin, unpin and pin-list requests for a chat session to the server and publishes the
 * fetched pinned messages through a LiveData. Each public method launches a coroutine on the main
 * dispatcher, which calls a private suspend function that moves to the IO dispatcher for the HTTP
 * call. The pin and delete paths show a progress HUD before the request and dismiss it afterwards,
 * switching back to Main for each. Only the list fetch updates `pinMessages`.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import androidx.lifecycle.MediatorLiveData
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil
import com.kaopiz.kprogresshud.KProgressHUD
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PinRepository {
    companion object {
        /**
         * One shared instance, so every caller observes the same `pinMessages` and uses the same
         * `dialog` slot.
         */
        val instant = PinRepository()
    }

    /**
     * Holds the HUD created most recently, so `dismissLoadingDialog` closes whichever one was
     * shown last.
     */
    var dialog: KProgressHUD? = null

    /**
     * Replaced with each page that loads successfully rather than appended to.
     */
    var pinMessages = MediatorLiveData<ArrayList<ChatPostMessage>>()

    fun pinMessage(activity: Activity, session: Session, message: ChatPostMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            pinMessageRemote(activity, session, message)
        }
    }

    fun deletePinMessage(activity: Activity, messageId: String) {
        GlobalScope.launch(Dispatchers.Main) {
            deletePinMessageRemote(activity, messageId)
        }
    }

    /**
     * `skip` is the offset into the pin list, and the page size is fixed at 100. For example, skip
     * 100 requests pins 101 to 200.
     */
    fun getPinMessages(activity: Activity, session: Session, skip: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            getPinMessagesRemote(activity, session, skip)
        }
    }

    private suspend fun pinMessageRemote(
        activity: Activity,
        session: Session,
        message: ChatPostMessage
    ) {
        withContext(Dispatchers.IO) {
            // Switches to Main, so the HUD is built on the UI thread, and the request waits until
            // it is shown.
            showLoadingDialog(activity)

            val url = String.format(
                UrlConstantManager.getInstance().pinMessage(),
                LoginUserInfo.getInstance().getLoginUserAccessToken(activity)
            )

            val result = HttpURLConnectionComponent.getInstance()
                .postHttp(url, makePinParams(session, message).toString())
            dismissLoadingDialog()

            // The value is -1 when the network call failed; otherwise it is the server's status
            // code, where 0 means success.
            val status =
                if (result.isNetSuccess) {
                    NetWorkHttpResultHelper.getResultStatus(result.result)
                } else {
                    -1
                }

            if (status == 0) {
                return@withContext
            }

        }
    }

    private suspend fun getPinMessagesRemote(activity: Activity, session: Session, skip: Int) {
        withContext(Dispatchers.IO) {

            // The values fill the template in this order: session id, session type name, scope,
            // offset, page size 100, access token.
            val url = String.format(
                UrlConstantManager.getInstance().pinMessages,
                session.id,
                session.type.name,
                "SELF",
                skip,
                100,
                LoginUserInfo.getInstance().getLoginUserAccessToken(activity)
            )

            val result = HttpURLConnectionComponent.getInstance().getHttp(url)
            // the pins of the session, each with the message it holds, for the pin screen
            if (result.isNetSuccess && 0 == NetWorkHttpResultHelper.getResultStatus(result.result)) {
                val pins = JSONObject(result.result).optJSONArray("result")
                val messages = ArrayList<ChatPostMessage>()
                // A missing "result" array gives zero iterations, so an empty list is posted. The
                // `!!` only runs when the array exists.
                for (i in 0 until (pins?.length() ?: 0)) {
                    (MessageCovertUtil.covertJsonToMessage(pins!!.getJSONObject(i).optJSONObject("message")?.toString()) as? ChatPostMessage)?.let { messages.add(it) }
                }
                // `postValue` is used because this runs on the IO thread. It delivers the list to
                // observers on the main thread.
                pinMessages.postValue(messages)
            }
        }
    }

    private suspend fun deletePinMessageRemote(activity: Activity, messageId: String) {
        withContext(Dispatchers.IO) {
            showLoadingDialog(activity)
            val url = String.format(
                UrlConstantManager.getInstance().deletePinMessage(),
                messageId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(activity)
            )

            // The response is not read, and `pinMessages` is not refreshed; `getPinMessages` must
            // be called again to see the removal.
            HttpURLConnectionComponent.getInstance().deleteHttp(url)
            dismissLoadingDialog()
        }
    }

    /**
     * The "SELF" scope here matches the scope used when fetching the list.
     */
    private fun makePinParams(session: Session, chatPostMessage: ChatPostMessage): JSONObject {
        val params = JSONObject()

        params.put("participant_id", session.id)
        params.put("participant_type", session.type.name)
        params.put("msg_id", chatPostMessage.deliveryId)
        params.put("msg_time", chatPostMessage.deliveryTime)
        params.put("pin_scope", "SELF")
        params.put("remark", "")

        return params
    }

    private suspend fun showLoadingDialog(activity: Activity) {
        withContext(Dispatchers.Main) {
            // Because it is cancellable, the user can close the HUD before the request finishes.
            dialog = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
        }
    }

    private suspend fun dismissLoadingDialog() {
        withContext(Dispatchers.Main) {
            // Does nothing if no HUD has been shown yet.
            dialog?.dismiss()
        }
    }

}
