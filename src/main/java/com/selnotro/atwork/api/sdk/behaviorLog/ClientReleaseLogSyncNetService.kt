/*
 * Reports an app install to the server. installLog puts the current access token into the
 * release-log URL template. It posts a default InstallLogRequestJson as JSON with a timeout of
 * 10000, and on network success replaces the raw body on the HttpResult with a parsed
 * BasicResponseJSON.
 */
package com.selnotro.atwork.api.sdk.behaviorLog

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson.InstallLogRequestJson
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

class ClientReleaseLogSyncNetService() {

    fun installLog(context: Context): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        var url = UrlConstantManager.getInstance().clientReleaseLogsUrl()
        // The token fills the single placeholder in the URL template.
        url = String.format(url, accessToken)
        val request = InstallLogRequestJson()
        val result = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request), 10000)
        // On network failure, nothing is parsed, so callers must check isNetSuccess before reading
        // a parsed body.
        if (result.isNetSuccess) {
        result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON::class.java))
        }
        return result
    }
}
