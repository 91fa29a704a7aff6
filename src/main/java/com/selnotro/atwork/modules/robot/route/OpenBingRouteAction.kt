package com.selnotro.atwork.modules.robot.route

import android.content.Context
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo
import com.selnotro.atwork.modules.main.helper.newBingIntent
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

/**
 * Route action that opens the bing screen; routeParams is optional and unused here.
 */
class OpenBingRouteAction(routeParams: RouteParams? = null) : RouteAction(routeParams) {

    override fun action(context: Context) {
        // The source is always SourceType.USER and the third argument is passed as null.
        newBingIntent(context, BingSourceInfo(SourceType.USER), null)?.let { context.startActivity(it) }
    }
}
