/*
 * Relays a tab choice from a route URI to local broadcast listeners, then closes the calling
 * Activity.
 */
package com.selnotro.atwork.modules.robot.route

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

class OpenMainRouteAction(routeParams: RouteParams? = null) : RouteAction(routeParams) {

    fun action(context: Activity) {
        routeParams?.uri?.getQueryParameter("tabSelect")?.let {
            jump(it)
        }
        // Runs whether or not tabSelect is present. For example, an instruction with host main and
        // no query just finishes the Activity without any broadcast.
        context.finish()
    }

    /**
     * 指定跳转到tab下标为tabId的页面
     */
    fun jump(tabId: String) {
        // The TAB_ROUTE_NOTICE action and TAB_ROUTE_TAB_ID extra key must match what the receiving
        // side listens for.
        val intent = Intent(RobotRouteAction.TAB_ROUTE_NOTICE)
        intent.putExtra(RobotRouteAction.TAB_ROUTE_TAB_ID, tabId)
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent)
    }
}
