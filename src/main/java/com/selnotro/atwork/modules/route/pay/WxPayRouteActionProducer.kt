/*
 * Produces a WxPayRouteAction when the route URI's path contains "pay" anywhere, such as
 * "/pay/order"; a missing URI, a missing path or no match yields null.
 */
package com.selnotro.atwork.modules.route.pay

import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.manager.IRouteActionProducer
import com.selnotro.atwork.modules.route.model.RouteParams

class WxPayRouteActionProducer: IRouteActionProducer {

    override fun produce(routeParams: RouteParams): RouteAction?  {
        val uriPath = routeParams.uri?.path  ?: return null

        if (uriPath.contains("pay") == true) {
            return WxPayRouteAction(routeParams)
        }

        return null
    }

}
