/*
 * Sends face-login requests to the server, blocking on the caller's thread. Each call fills a URL
 * format from UrlConstantManager and runs a GET or POST. The format gets either an encoded
 * username or the login user's id and access token. The HttpResult then goes to parse, which reads
 * the body into the given response type. The username calls add no access token. The film, toggle
 * and biz-token calls read the user id and token from LoginUserInfo.
 */
package com.selnotro.atwork.api.sdk.faceBio

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizTokenResponse
import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/**
 * Face login requests to the server, run on the caller's thread; each parses the answer into the
 * HttpResult when the network went well.
 */
object FaceBioSyncNetService {

    fun isFaceBioAuthOpen(username: String): HttpResult {
        // The username is encoded because it goes into the URL; no access token is added.
        val url = String.format(UrlConstantManager.getInstance().faceBioAuthStatusUrl, HttpURLConnectionComponent.encode(username))
        return parse(HttpURLConnectionComponent.getInstance().getHttp(url), IsFaceBioAuthResult::class.java)
    }

    fun setFaceBioFilm(context: Context, json: String): HttpResult {
        // The URL format takes the user id first, then the token, so the argument order must match
        // it.
        val url = String.format(UrlConstantManager.getInstance().faceBioFilmUrl, LoginUserInfo.getInstance().getLoginUserId(context), LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        return parse(HttpURLConnectionComponent.getInstance().postHttp(url, json), SetFaceBioFilmResult::class.java)
    }

    fun enableFaceIdAuth(context: Context, json: String): HttpResult = toggle(context, "enable", json)

    fun disableFaceIdAuth(context: Context, json: String): HttpResult = toggle(context, "disable", json)

    /**
     * Enable and disable share one URL format and differ only in the action word in its second
     * slot. The JSON body is sent unchanged.
     */
    private fun toggle(context: Context, action: String, json: String): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().faceBioToggleUrl, LoginUserInfo.getInstance().getLoginUserId(context), action, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        return parse(HttpURLConnectionComponent.getInstance().postHttp(url, json), BasicResponseJSON::class.java)
    }

    fun getBizToken(context: Context): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().faceBioBizTokenUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        return parse(HttpURLConnectionComponent.getInstance().getHttp(url), BizTokenResponse::class.java)
    }

    fun getUnAuthorizeFaceBioTokenUrl(username: String): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().faceBioUnAuthorizeTokenUrl, HttpURLConnectionComponent.encode(username))
        return parse(HttpURLConnectionComponent.getInstance().getHttp(url), FaceBioTokenResult::class.java)
    }

    internal fun <T : BasicResponseJSON> parse(result: HttpResult, clazz: Class<T>): HttpResult {
        // an error status (401, 404 ...) still carries the server's envelope
        if (null != result.result && (result.isNetSuccess || result.isNetFail)) {
            result.result(NetGsonHelper.fromNetJson(result.result, clazz))
        }
        return result
    }
}
