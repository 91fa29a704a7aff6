package com.selnotro.atwork.modules.route.pay

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

/** Hands a pay link to the WeChat app that handles it. */
class WxPayRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun getActionIntent(context: Context): Intent? {
        val uri = routeParams?.uri ?: return null
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Nothing starts when WeChat is not installed.
        return if (intent.resolveActivity(context.packageManager) != null) intent else null
    }
}
