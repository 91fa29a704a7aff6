/*
 * Starts the registered email handler through IntentUtil with the route's URI, which is null when
 * no route parameters exist.
 */
package com.selnotro.atwork.modules.email.route

import android.content.Context
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.utils.IntentUtil

class SystemEmailRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun action(context: Context) {
        IntentUtil.startRegisteredEmail(context, routeParams?.uri)
    }

}
