/*
 * Route action taking optional RouteParams whose action leaves the given Context untouched and
 * returns at once.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

class OpenFavourRouteAction(routeParams: RouteParams?= null) : RouteAction(routeParams){
    override fun action(context: Context) {

    }
}
