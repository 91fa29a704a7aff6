/*
 * Fetches a server-defined dialog for the logged-in user and shows it either as a downloaded image
 * in a fragment or as a text alert with up to three buttons. queryDialogStatusInfo runs the
 * request off the main thread and passes a parsed, legal response to buildDialog, which picks the
 * image or text path by body type. Both paths report the shown dialog id through
 * feedbackDialogStatus and send button taps to doDialogAction. The flags and weak references below
 * are module-level state shared by all these functions.
 */
@file:JvmName("YmtcDialogManager")

package com.selnotro.atwork.modules.ymtc.dialog.manager

import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog2
import com.velbevan.workplus.ui.component.dialogFragment.ImageDialogFragment
import com.velbevan.workplus.ui.component.dialogFragment.ImageDisplayInfo
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.api.sdk.users.requestJson.FeedbackDialogStatusRequest
import com.selnotro.atwork.api.sdk.users.requestJson.QueryDialogStatusInfoRequest
import com.selnotro.atwork.api.sdk.users.responseJson.QueryDialogStatusInfoButton
import com.selnotro.atwork.api.sdk.users.responseJson.QueryDialogStatusInfoResponse
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.selnotro.atwork.manager.model.MultiResult
import com.selnotro.atwork.modules.app.route.routeUrl

import java.io.File
import java.lang.ref.WeakReference

// the query runs at most once successfully; "triggering" guards against concurrent queries
var triggeredQueryDialogStatusInfo = false

/**
 * Set before a query starts and cleared in onPostExecute whatever the outcome, so a failed query
 * can be retried while a query in flight blocks new ones.
 */
var triggeringQueryDialogStatusInfo = false

/**
 * Held weakly so this global never keeps a dismissed dialog alive; cleared by the dialog's own
 * dismiss listener.
 */
var alertDialogReference: WeakReference<AtworkAlertDialog2>? = null


/**
 * Held weakly for the same reason; only cleared, never used to dismiss the fragment.
 */
var imageDialogFragmentReference: WeakReference<ImageDialogFragment>? = null



/**
 * Does nothing while a query is running or after one has succeeded. A network failure leaves
 * triggered false, so the next call queries again.
 */
fun queryDialogStatusInfo(context: Context) {
    if (triggeredQueryDialogStatusInfo || triggeringQueryDialogStatusInfo) {
        return
    }

    triggeringQueryDialogStatusInfo = true
    object : AsyncTask<Void, Void, HttpResult>() {

        /**
         * Reads the user name and locale tag on the worker thread, since the service call is
         * synchronous.
         */
        override fun doInBackground(vararg params: Void?): HttpResult {
            LogUtil.e("response ->  result start query")
            val loginUserId = LoginUserInfo.getInstance().getLoginUserUserName(context)
            val locales = LanguageUtil.getWorkplusLocaleTag(context)

            val request = QueryDialogStatusInfoRequest(loginUserId, locales)

            val result = UserSyncNetService.getInstance().queryDialogStatusInfo(context, request)

            return result
        }

        override fun onPostExecute(result: HttpResult) {
            // Cleared before the success check so that a failed result also releases the guard.
            triggeringQueryDialogStatusInfo = false
            LogUtil.e("response ->  result parsing ${result}")
            if (result.isNetSuccess) {
                // Network success alone marks the query done, even if the body fails to parse or
                // is not legal; no dialog is then shown and no new query runs.
                triggeredQueryDialogStatusInfo = true
                val response = JsonUtil.fromJson(result.result, QueryDialogStatusInfoResponse::class.java)

                LogUtil.e("response ->  ${response}")
                // isLegal() is compared with true, so a null result counts as not legal.
                if (response != null && true == response.isLegal()) {
                    buildDialog(context, response)
                }
            }
        }

    }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance())
}


/**
 * Fire-and-forget report that the dialog with dialogId was shown to the current user.
 */
fun feedbackDialogStatus(context: Context, dialogId: Int) {
    object : AsyncTask<Void, Void, HttpResult>() {
        override fun doInBackground(vararg params: Void?): HttpResult {
            LogUtil.e("response ->  result start query")
            val loginUserId = LoginUserInfo.getInstance().getLoginUserUserName(context)

            val request = FeedbackDialogStatusRequest(loginUserId, dialogId)

            val result = UserSyncNetService.getInstance().feedbackDialogStatus(context, request)


            return result
        }

        override fun onPostExecute(result: HttpResult) {
            LogUtil.e("response ->  result parsing ${result}")

            if (result.isNetSuccess) {

            }

        }

    }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance())
}

/**
 * The body type is matched case-insensitively; a null or unknown type shows nothing.
 */
fun buildDialog(context: Context, response: QueryDialogStatusInfoResponse) {
    val type = response.resultData?.infoData?.bodyType?.toLowerCase()
    when(type) {
        "image" -> {
            buildImageDialog(context, response)
        }

        "text" -> {
            buildTextDialog(context, response)
        }

        else -> {}
    }
}


/**
 * Needs a FragmentActivity to host the fragment; any other context returns silently. The image is
 * downloaded before anything is shown.
 */
private fun buildImageDialog(context: Context, response: QueryDialogStatusInfoResponse) {
    imageDialogFragmentReference?.clear()



    val activity = context as? FragmentActivity

    if (activity == null) {

        return
    }

    // The body holds the image source here, so a missing body ends the call before any download.
    val body = response.resultData?.infoData?.body ?: run {

        return
    }

    object : AsyncTask<Void, Void, MultiResult<File>>() {

        override fun doInBackground(vararg params: Void?): MultiResult<File> {
            // The current time in milliseconds is appended to the image directory path, giving
            // each download its own file path.
            val saveDirectory = AtWorkDirUtils.getInstance().getImageDir(AtworkApplicationLike.baseApplication) + System.currentTimeMillis()

            val localFile = File(saveDirectory)

            val httpResult = MediaCenterNetManager.syncHttpDownloadFile(body, body, saveDirectory)


            val multiResult = MultiResult<File>()
            multiResult.localResult = localFile
            multiResult.httpResult = httpResult
            return multiResult
        }

        override fun onPostExecute(multiResult: MultiResult<File>) {
            val localFile: File = multiResult.localResult
            val httpResult: HttpResult = multiResult.httpResult

            // Both checks are needed: a reported success with no file on disk still shows nothing.
            if (httpResult.isNetSuccess && localFile.exists()) {
                // A host that is gone or has saved its state cannot show the fragment; a later
                // query may show it again.
                if (activity.isFinishing || activity.isDestroyed || activity.supportFragmentManager.isStateSaved) {
                    // Resetting the flag lets the next queryDialogStatusInfo call fetch and try
                    // this dialog again.
                    triggeredQueryDialogStatusInfo = false
                    return
                }
                imageDialogFragmentReference?.clear()
                val dialogFragment = ImageDialogFragment()

                dialogFragment.displayInfo = ImageDisplayInfo(localFile)

                dialogFragment.onDismissHandler = {
                    imageDialogFragmentReference?.clear()

                }

                // A tap on the image runs the action of the first button only; with no buttons,
                // doDialogAction gets null and does nothing.
                dialogFragment.onImageActionHandler = {
                    val btnInfo = response.resultData?.infoData?.buttons?.getOrNull(0)
                    doDialogAction(activity, btnInfo) {
                        dialogFragment.dismiss()

                    }
                }

                dialogFragment.show(activity.supportFragmentManager, "ImageDialogFragment")

                // Feedback is sent only after show() is called, so abandoned downloads are not
                // reported.
                response.resultData?.infoData?.dialogId?.let { dialogId ->
                    feedbackDialogStatus(context, dialogId)
                }


                imageDialogFragmentReference = WeakReference(dialogFragment)

            }
        }

    }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance())
}

private fun buildTextDialog(context: Context, response: QueryDialogStatusInfoResponse) {
    // Dismisses any text dialog still on screen so that two never stack.
    alertDialogReference?.get()?.dismiss()

    // The title and body go straight into the dialog; the body is text here, unlike the image
    // path.
    val alertDialog = AtworkAlertDialog2(context, AtworkAlertDialog2.Type.CLASSIC)
            .setTitleText(response.resultData?.infoData?.title)
            .setContent(response.resultData?.infoData?.body)
            .setDismissListener {
                // Clearing on dismiss keeps a later buildTextDialog from dismissing a stale
                // dialog.
                alertDialogReference?.clear()
            }
            .setShowListener { di ->
                response.resultData?.infoData?.dialogId?.let { dialogId ->
                    feedbackDialogStatus(context, dialogId)
                }

            }

    // Buttons must be set up before show() so hidden slots never flash on screen.
    buildTextDialogBtnArea(context, alertDialog, response)


    alertDialog.show()

    alertDialogReference = WeakReference(alertDialog)
}

/**
 * Maps buttons by position onto the bright, middle and dead slots. For example, with two buttons,
 * slots 0 and 1 show with their dividers and the dead slot is hidden; buttons past the third are
 * ignored.
 */
private fun buildTextDialogBtnArea(context: Context, alertDialog: AtworkAlertDialog2, response: QueryDialogStatusInfoResponse) {
    listOf(
            Pair(alertDialog.getTvBrightColor(), alertDialog.getBrightHorizontalDivider()),
            Pair(alertDialog.getTvMiddleColor(), alertDialog.getMiddleHorizontalDivider()),
            Pair(alertDialog.getTvDeadColor(), null)
    ).forEachIndexed { index, pair ->
        val textView: TextView = pair.first
        // The dead slot has no divider, so every divider change is null-safe.
        val divider: View? = pair.second

        val btnInfo = response.resultData?.infoData?.buttons?.getOrNull(index)
        if (null == btnInfo) {
            textView.visibility = View.GONE
            divider?.isVisible = false
        } else {
            textView.text = btnInfo.text

            // Every visible button gets the same fixed grey, whatever slot it fills.
            textView.setTextColor(Color.parseColor("#ff616161"))

            textView.setOnClickListener {
                doDialogAction(context, btnInfo) {
                    alertDialog.dismiss()
                }
            }


            textView.visibility = View.VISIBLE
            divider?.isVisible = true
        }
    }
}

/**
 * The action is matched case-insensitively. Only "url" and "close" dismiss the dialog; any other
 * action, or a null button, leaves it open.
 */
private fun doDialogAction(context: Context, btnInfo: QueryDialogStatusInfoButton?, dialogDismissHandler: () -> Unit) {
    val action = btnInfo?.action?.toLowerCase()

    when(action) {
        "url" -> {
            val webViewAction = WebViewControlAction.newAction()
                    .setUrl(btnInfo?.actionUrl)

            // The web view is routed before the dismiss handler runs, while the context is still
            // the dialog's host.
            routeUrl(context, webViewAction)

            dialogDismissHandler.invoke()
        }

        "close" -> {

            dialogDismissHandler.invoke()
        }
    }
}
