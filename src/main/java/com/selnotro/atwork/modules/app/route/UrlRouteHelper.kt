/*
 * Routes a web-view action's URL through the registered route actions and opens the action in
 * WebViewActivity when no route handles it.
 */
@file:JvmName("UrlRouteHelper")

package com.selnotro.atwork.modules.app.route

import android.content.Context
import android.net.Uri

import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.model.RouteParams

fun routeUrl(context: Context, webViewControlAction: WebViewControlAction) {
    // An empty URL does nothing: it is neither routed nor opened.
    if (StringUtils.isEmpty(webViewControlAction.mUrl)) {
        return
    }

    val uri = Uri.parse(webViewControlAction.mUrl)
    val routeParams = RouteParams.newRouteParams().run {
        setUri(uri)
        build()
    }

    // route returns false when nothing consumed the URI; the whole action, not only its URL, then
    // goes to the web view.
    if (!RouteActionConsumer.route(context, routeParams)) {
        context.startActivity(WebViewActivity.getIntent(context, webViewControlAction))

    }
}
