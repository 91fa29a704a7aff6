/*
 * Produces an OtherAppRouteAction only for URIs whose scheme is on a fixed whitelist; any other
 * route gets null.
 */
package com.selnotro.atwork.modules.route.other

import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.manager.IRouteActionProducer
import com.selnotro.atwork.modules.route.model.RouteParams

class OtherAppRouteActionProducer : IRouteActionProducer {

    override fun produce(routeParams: RouteParams): RouteAction? {
        return if(schemeLegal(routeParams)) {
            OtherAppRouteAction(routeParams)
        } else {
            null
        }
    }

    companion object {

        val WHITE_LIST = arrayOf("wemeet")


        fun schemeLegal(routeParams: RouteParams): Boolean {
            return schemeLegal(routeParams.uri?.scheme)
        }

        /**
         * An exact, case-sensitive match, so a null scheme or "WeMeet" is rejected.
         */
        fun schemeLegal(schema: String?): Boolean {
            return WHITE_LIST.contains(schema)
        }

    }

}
