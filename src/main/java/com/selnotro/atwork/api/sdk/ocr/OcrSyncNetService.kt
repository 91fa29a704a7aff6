/*
 * Sends an OCR request synchronously: it builds the endpoint from the logged-in user's access
 * token, logs the URL, and POSTs the request serialized as JSON.
 */
package com.selnotro.atwork.api.sdk.ocr

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.ocr.model.OcrApiRequest
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil

class OcrSyncNetService {

    fun postOcrSync(context: Context, ocrApiRequest: OcrApiRequest): HttpResult {
        val useId: String = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

        // String.format fills the format specifier in octUrl with the access token held in useId.
        val url: String = String.format(UrlConstantManager.getInstance().octUrl, useId)
        LogUtil.e("post url $url")
        // The raw HttpResult is returned; unlike the notice service, no response parsing happens
        // here.
        return HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(ocrApiRequest))
    }
}
