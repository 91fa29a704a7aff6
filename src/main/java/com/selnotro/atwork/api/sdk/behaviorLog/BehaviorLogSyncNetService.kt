/*
 * Posts behaviour-log records to the server in one blocking call on the caller's thread and
 * returns the HttpResult. The body is parsed into a BasicResponseJSON only when the network call
 * went through.
 */
package com.selnotro.atwork.api.sdk.behaviorLog

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson.BehaviorLogRequestJson
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

/**
 * Uploads the behaviour-log records (POST behavior-logs with the login user's token).
 */
object BehaviorLogSyncNetService {

    @JvmStatic
    fun behaviorLog(context: Context, requestJson: BehaviorLogRequestJson): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        // The token fills the %s in the query string; a null token would be formatted as the text
        // "null".
        val url = String.format(UrlConstantManager.getInstance().apiUrl + "behavior-logs?access_token=%s", accessToken)
        val result = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(requestJson))
        // On a network failure resultResponse is left unset here, so callers must check the
        // result's flags before reading it.
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON::class.java))
        }
        return result
    }
}
