/*
 * Takes optional route parameters like the other route actions, but its action does nothing with
 * the given context.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

class OpenColleaugeCircleRouteAction(routeParams: RouteParams? = null) : RouteAction(routeParams) {

    override fun action(context: Context) {
    }
}
