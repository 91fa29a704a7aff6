/*
 * Opens the account screen by starting MyAccountActivity with an explicit intent from the given
 * Activity. The RouteParams passed in are not read.
 */
package com.selnotro.atwork.modules.robot.route

import android.app.Activity
import android.content.Intent
import com.selnotro.atwork.modules.aboutme.activity.MyAccountActivity
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

class OpenUserRouteAction(routeParams: RouteParams?= null) : RouteAction(routeParams){

    fun action(context: Activity) {
        context.startActivity(Intent(context, MyAccountActivity::class.java))
    }
}
