package com.selnotro.atwork.api.sdk.workbench

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchQueryListContentResponse
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

object WorkbenchSyncNetService {

    /** the items of a list card of the organization's workbench */
    fun queryListCardContent(context: Context, orgCode: String, cardId: Long): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val url = String.format(UrlConstantManager.getInstance().workbenchCardContentUrl, orgCode, cardId.toString(), token)
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, WorkbenchQueryListContentResponse::class.java))
        }
        return result
    }
}
