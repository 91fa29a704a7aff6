/*
 * Fills a name TextView and an avatar ImageView for an app, taken from a passed-in App or
 * AppCache, or else queried from AppManager on the image thread pool. A random token stored as the
 * view tag lets a late result see that the view was bound to another request meanwhile, and drop
 * itself. Remote lookups are keyed per app id in RequestRemoteInterceptor, and a response status
 * of 202102 registers that key. Whenever no app can be obtained, the fallback name and the default
 * icon are shown.
 */
@file:JvmName("AppDisplayInfoHelper")

package com.selnotro.atwork.modules.app.util

import android.os.AsyncTask
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.cache.AppCache
import com.velbevan.threadGear.ImageThreadPoolExecutor
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.RequestRemoteInterceptor
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.model.MultiResult
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.ImageCacheHelper

import java.util.UUID

fun displayAppInfo(displayParams: AppDisplayInfoParams) {
    val self = UUID.randomUUID().toString()

    // The name view is preferred as the tag holder; with neither view there is nothing to fill, so
    // the call returns.
    val tag = displayParams.tvNameView ?: displayParams.ivAvatarView ?: return
    tag.tag = self
    val context = tag.context

    val app = displayParams.app ?: AppCache.getInstance().getAppCache(displayParams.appId)
    if (app != null) {
        displayAppInfoFastGet(app, displayParams)
        return
    }

    // Reached only when neither the params nor the cache gave an app, and without an id no query
    // can be made.
    if (StringUtils.isEmpty(displayParams.appId)) {
        displayAppInfoFallback(displayParams)
        return
    }

    val appId = displayParams.appId!!

    val requestId = "displayAppInfo_${appId}"
    // The key is per app, for example "displayAppInfo_a1", checked with a 120000 ms window. When
    // the check passes, the key is removed before querying, so a later failing status can register
    // it again.
    if (!RequestRemoteInterceptor.checkLegal(requestId, 2 * 60 * 1000)) {
        LogUtil.e("displayAppInfo -> 请求被拦截, 需等待2分钟")
        displayAppInfoFallback(displayParams)
        return
    } else {
        RequestRemoteInterceptor.removeInterceptRequestId(requestId)
    }

    // The views are reset to an empty name and the default icon while the query runs, so content
    // from an earlier binding is not shown.
    displayParams.tvNameView?.text = ""
    displayParams.ivAvatarView?.run {
        ImageCacheHelper.setImageResource(this, R.mipmap.default_app)
    }

    object : AsyncTask<Void, Void, MultiResult<App>>() {

        override fun doInBackground(vararg params: Void?): MultiResult<App>? {
            // Runs on the image pool rather than the main thread, and passes false as the
            // force-remote flag.
            return AppManager.getInstance().queryAppMultiResultSync(context, appId, displayParams.orgCode, false)
        }

        override fun onPostExecute(multiResult: MultiResult<App>?) {
            // the view was rebound to another request meanwhile
            if (self != tag.tag) {
                return
            }

            val app = AppManager.getInstance().getAppFromMultiResult(multiResult)
            if (app != null) {
                displayAppInfoFastGet(app, displayParams)
                return
            }

            val status = multiResult?.httpResult?.resultResponse?.status
            // Only this status registers the key with the interceptor; any other failure just
            // falls back.
            if (status != null && 202102 == status) {
                RequestRemoteInterceptor.addInterceptRequestId(requestId)
            }

            LogUtil.e("multiResult.httpResult.result ->  $requestId")
            displayAppInfoFallback(displayParams)
        }

    }.executeOnExecutor((ImageThreadPoolExecutor.getInstance()))
}


private fun displayAppInfoFallback(displayParams: AppDisplayInfoParams) {
    displayParams.tvNameView?.run {
        text = displayParams.fallbackName
    }

    displayParams.ivAvatarView?.run {
        ImageCacheHelper.setImageResource(this, R.mipmap.default_app)
    }
}


/**
 * Uses the bundle's localized title and avatar when a bundleId is given and the app has that
 * bundle, and otherwise the app's own.
 */
private fun displayAppInfoFastGet(appFastGet: App, displayParams: AppDisplayInfoParams) {
    val tag = displayParams.tvNameView ?: displayParams.ivAvatarView ?: return

    val context = tag.context

    if(!StringUtils.isEmpty(displayParams.bundleId)) {
        val bundle = appFastGet.getBundle(displayParams.bundleId)
        if (bundle != null) {
            displayAppInfo(displayParams, bundle.getTitleI18n(context), bundle.avatar)
            return
        }
    }

    val title = appFastGet.getTitleI18n(context)
    val avatar = appFastGet.avatar
    displayAppInfo(displayParams, title, avatar)
}


/**
 * Sets the name even when it is null, while an empty avatar leaves the image view unchanged.
 */
fun displayAppInfo(params: AppDisplayInfoParams, name: String? = null, avatar: String? = null) {
    params.tvNameView?.run {
        text = name
    }

    if (StringUtils.isEmpty(avatar)) {
        return
    }

    params.ivAvatarView?.run {
        AvatarHelper.setAppAvatarByAvaId(this, avatar, true, true)
    }
}
