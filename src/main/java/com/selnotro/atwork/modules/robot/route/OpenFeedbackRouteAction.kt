/*
 * Starts the feedback screen by building its intent from FeedbackActivity.getIntent and launching
 * it from the given Context. The RouteParams are not read.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

class OpenFeedbackRouteAction(routeParams: RouteParams? = null) : RouteAction(routeParams){
    override fun action(context: Context) {
        context.startActivity(FeedbackActivity.getIntent(context))
    }
}
