package com.selnotro.atwork.modules.route.manager

import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

/** Turns route params into the action that handles them, or null when they are not its kind. */
interface IRouteActionProducer {
    fun produce(routeParams: RouteParams): RouteAction?
}
