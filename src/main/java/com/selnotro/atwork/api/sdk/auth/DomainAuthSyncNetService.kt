/*
 * Builds endpoint URLs from UrlConstantManager templates filled with the logged-in user's
 * credentials, sends them through HttpURLConnectionComponent, and, when the network call succeeds,
 * replaces the raw body with a Gson-parsed model. The public-key lookup uses GET, and domain auth
 * POSTs the request as JSON. The HttpResult comes back either way, so callers check isNetSuccess
 * before reading the parsed object.
 */
package com.selnotro.atwork.api.sdk.auth

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthRequest
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthResponse
import com.selnotro.atwork.api.sdk.auth.model.GetDevicePublicKeyResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

fun getDevicePublicKeySync(context: Context): HttpResult {

    // The template needs two placeholders, filled in order with the user id and then the access
    // token.
    val url = String.format(UrlConstantManager.getInstance().devicePublicKeyUrl, LoginUserInfo.getInstance().getLoginUserId(context), LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val result = HttpURLConnectionComponent.getInstance().getHttp(url)
    if (result.isNetSuccess) {
        result.result(NetGsonHelper.fromNetJson(result.result, GetDevicePublicKeyResponse::class.java))
    }

    return result
}

fun domainAuthSync(context: Context, domainAuthRequest: DomainAuthRequest): HttpResult {
    val url = String.format(UrlConstantManager.getInstance().domainAuthUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val result = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(domainAuthRequest))
    if (result.isNetSuccess) {
        result.result(NetGsonHelper.fromNetJson(result.result, DomainAuthResponse::class.java))
    }

    return result
}
