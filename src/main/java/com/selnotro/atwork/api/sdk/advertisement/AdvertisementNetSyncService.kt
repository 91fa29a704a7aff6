/*
 * Fetches advertisement configs for an org and posts advertisement events over HTTP. Each call
 * reads the login access token, fills it into a URL template and sends the request. Only when the
 * network call succeeds is the JSON body parsed into a typed response and handed to the returned
 * HttpResult.
 */
package com.selnotro.atwork.api.sdk.advertisement

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.advertisement.model.response.GetAdvertisesListResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementEvent
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

object AdvertisementNetSyncService {

    /**
     * The token is read again on every call, so a token refreshed after login is picked up.
     */
    fun getAdvertisements(context: Context, orgCode: String, kind: String): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val url = UrlConstantManager.getInstance().advertisements

        // Placeholders are filled in order: org code, then kind, then token; a template with more
        // placeholders than these three arguments makes String.format throw.
        val targetUrl = String.format(url, orgCode, kind, token)

        val netResult = HttpURLConnectionComponent.getInstance().getHttp(targetUrl)

        // On a network failure the HttpResult comes back without a parsed body, so callers should
        // check isNetSuccess before reading it.
        if (netResult.isNetSuccess) {
            val getAdvertisesListResponse = JsonUtil.fromJson(netResult.result, GetAdvertisesListResponse::class.java)
            netResult.result(getAdvertisesListResponse)
        }

        return netResult
    }

    fun postAdvertisementEvent(context: Context, advertisementEvent: AdvertisementEvent): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val url = UrlConstantManager.getInstance().postAdvertisementsEvent()

        // Only the token goes into the URL; the event itself travels in the POST body.
        val targetUrl = String.format(url, token)

        // Serialized with the event type's own Gson instance, not JsonUtil, so that instance's
        // naming and adapters apply.
        val body = AdvertisementEvent.getGson().toJson(advertisementEvent)

        val netResult = HttpURLConnectionComponent.getInstance().postHttp(targetUrl, body)

        if (netResult.isNetSuccess) {
            val basicResponseJson = JsonUtil.fromJson(netResult.result, BasicResponseJSON::class.java)
            netResult.result(basicResponseJson)
        }

        return netResult
    }
}
