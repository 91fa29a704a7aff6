/*
 * Fetches the login user's dropbox shares in one blocking GET on the caller's thread. A name can
 * narrow them. Returns the shares as a list, or null on failure.
 */
package com.selnotro.atwork.api.sdk.dropbox

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.model.dropbox.ShareItem
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

/** The shares the login user made of dropbox items, on the server. */
object DropboxShareSyncNetService {

    /** the shares, those whose name holds [name] when one is given; null when the request fails */
    fun queryShares(context: Context, name: String? = null): List<ShareItem>? {
        // A null or empty name adds no filter. Any other name is encoded and appended as &name=.
        val url = UrlConstantManager.getInstance().apiUrl + "dropbox/shares?access_token=" +
                LoginUserInfo.getInstance().getLoginUserAccessToken(context) +
                (if (name.isNullOrEmpty()) "" else "&name=" + HttpURLConnectionComponent.encode(name))
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (httpResult.isNetSuccess) {
            // Only a body that arrived is parsed into the envelope that isRequestSuccess checks
            // next.
            httpResult.result(JsonUtil.fromJson(httpResult.result, BasicResponseJSON::class.java))
        }
        // Network failures and error statuses both return null, which callers can tell apart from
        // an empty list.
        if (!httpResult.isRequestSuccess) return null
        val type = object : TypeToken<List<ShareItem>>() {}.type
        // Gson gives null for empty result text, and that null becomes an empty list.
        return Gson().fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result), type) ?: emptyList()
    }
}
