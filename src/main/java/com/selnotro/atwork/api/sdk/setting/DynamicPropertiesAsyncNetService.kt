/*
 * Fetches the domain's settings on the calling thread. The URL is built from the login user's
 * domain and access token, the GET runs through the shared HTTP component, and on a net success
 * the body is parsed into a DomainSettingsResponse that is set on the same result. The listener
 * interface and the response type are declared here for callers.
 */
package com.selnotro.atwork.api.sdk.setting

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.NetWorkFailListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.domain.GlobalSettings
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/**
 * The domain's dynamic properties (its settings) from the server.
 */
object DynamicPropertiesAsyncNetService {

    /**
     * A caller gets the parsed settings, or onDomainSettingsFail when the server answered without
     * them; network failures go through the inherited NetWorkFailListener.
     */
    interface OnDomainSettingsListener : NetWorkFailListener {
        fun onDomainSettingsCallback(globalSettings: GlobalSettings)

        /** the server answered, without settings */
        fun onDomainSettingsFail()
    }

    class DomainSettingsResponse : BasicResponseJSON() {
        @SerializedName("result")
        var result: GlobalSettings? = null
    }

    /** blocking: the domain settings of the login user (the configured domain before login) */
    @JvmStatic
    fun queryDomainSettingsSync(context: Context): HttpResult {
        // takeUnless turns a null or empty id into null, so the elvis operator picks
        // AtworkConfig.DOMAIN_ID.
        val domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context).takeUnless { it.isNullOrEmpty() } ?: AtworkConfig.DOMAIN_ID
        // The settings URL template takes the domain first and the access token second, so the
        // format arguments must keep that order.
        val url = String.format(UrlConstantManager.getInstance().domainSettingsUrl, domainId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        // Only a net success is parsed; on any other outcome the result is returned with its raw
        // fields as the HTTP component left them.
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, DomainSettingsResponse::class.java))
        }
        return httpResult
    }
}
