/*
 * Fetches skin theme data for one organization over HTTP. It fills the skin theme URL template,
 * issues a GET, and on a network success parses the body into a SkinThemeRemoteDataResponse, which
 * it hands back through the same HttpResult.
 */
package com.selnotro.atwork.api.sdk.skinTheme

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.skinTheme.model.SkinThemeRemoteDataResponse
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil

fun checkUpdateSkinThemeSync(context: Context, orgCode: String): HttpResult {
        val loginUserAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    var endpoint = UrlConstantManager.getInstance().skinThemeInfoUrl;
    // The template's placeholders are filled in this order: org code, profile, app version, access
    // token.
    endpoint = String.format(endpoint, orgCode, AtworkConfig.PROFILE, AppUtil.getVersionName(context), loginUserAccessToken)

    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(endpoint)

    // Only a network-level success is parsed, so a failed result is returned unchanged.
    if (httpResult.isNetSuccess) {
        val skinThemeRemoteData: SkinThemeRemoteDataResponse = NetGsonHelper.fromNetJson(httpResult.result, SkinThemeRemoteDataResponse::class.java)
        httpResult.result(skinThemeRemoteData)
    }

    return httpResult;
}
