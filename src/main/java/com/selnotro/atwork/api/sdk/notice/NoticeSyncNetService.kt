/*
 * Fetches notice data with a blocking HTTP GET and returns the same HttpResult object to the
 * caller.
 */
package com.selnotro.atwork.api.sdk.notice

import com.selnotro.atwork.api.sdk.app.model.LightNoticeData
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper

object NoticeSyncNetService {

    fun queryNoticeData(url: String): HttpResult {
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (result.isNetSuccess){
            // On network success the JSON body is parsed into LightNoticeData and passed to
            // result(); otherwise the result is returned as received.
            result.result(NetGsonHelper.fromNetJson(result.result, LightNoticeData::class.java))
        }
        return result
    }
}
