/*
 * Fetches a user token or a one-off user ticket for the login user. Both public calls go through
 * query. It fills the URL with the access token and runs a GET on AsyncTaskThreadPool. It parses
 * the body as UserTokenResponse when the network went through, then switches to the main thread.
 * There either the caller's success lambda gets the parsed result, or
 * NetworkHttpResultErrorHandler reports the failure to the listener.
 */
package com.selnotro.atwork.api.sdk.cordova

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.NetWorkFailListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.velbevan.threadGear.AsyncTaskThreadPool

/**
 * What light apps ask the server for the login user: a user token and a one-off user ticket. The
 * request runs on a worker thread; the listener is told on the main thread.
 */
object CordovaAsyncNetService {

    interface GetUserTokenListener : NetWorkFailListener {
        fun getUserTokenSuccess(userToken: String)
    }

    interface GetUserTicketListener : NetWorkFailListener {
        fun getUserTicketSuccess(userTicket: String)
    }

    /**
     * Both calls parse into this one type; each reads only its own field of Result.
     */
    class UserTokenResponse : BasicResponseJSON() {
        @SerializedName("result")
        var result: Result? = null

        class Result {
            @SerializedName("user_token")
            var userToken: String? = null

            @SerializedName("user_ticket")
            var userTicket: String? = null
        }
    }

    @JvmStatic
    fun getUserToken(context: Context, listener: GetUserTokenListener) {
        query(context, UrlConstantManager.getInstance().userTokenUrl, listener) {
            // A missing user_token still counts as success and gives the listener an empty string.
            listener.getUserTokenSuccess(it.userToken ?: "")
        }
    }

    @JvmStatic
    fun getUserTicket(context: Context, listener: GetUserTicketListener) {
        query(context, UrlConstantManager.getInstance().userTicketUrl, listener) {
            listener.getUserTicketSuccess(it.userTicket ?: "")
        }
    }

    private fun query(context: Context, urlFormat: String, listener: NetWorkFailListener, onSuccess: (UserTokenResponse.Result) -> Unit) {
        AsyncTaskThreadPool.getInstance().execute {
            // The token is read on the worker thread when the task runs, not when the call is
            // made.
            val url = String.format(urlFormat, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
            val httpResult: HttpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
            if (httpResult.isNetSuccess) {
                httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, UserTokenResponse::class.java))
            }
            BaseApplicationLike.runOnMainThread {
                // The as? cast gives null when parsing failed or never ran, which sends the call
                // to the error path.
                val result = (httpResult.resultResponse as? UserTokenResponse)?.result
                // Both a request success and a non-null result are needed; a success envelope
                // without "result" is still reported as an error.
                if (httpResult.isRequestSuccess && result != null) {
                    onSuccess(result)
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener)
                }
            }
        }
    }
}
