package com.selnotro.atwork.modules.route.manager

import android.content.Context
import com.selnotro.atwork.modules.route.model.RouteParams

/**
 * The route dispatcher: asks each producer in turn for the action of the route params and runs
 * the first one given. Returns false when no producer claims them (the caller then opens the url
 * itself, in the web view).
 */
object RouteActionConsumer {

    private val producers: MutableList<IRouteActionProducer> = ArrayList(listOf(
            AppRouteActionProducer(),
            com.selnotro.atwork.modules.route.pay.WxPayRouteActionProducer(),
            com.selnotro.atwork.modules.route.other.OtherAppRouteActionProducer()))

    /** Adds a producer asked before the others (the app's own routes register here at start). */
    @JvmStatic
    @Synchronized
    fun addProducer(producer: IRouteActionProducer) {
        if (producers.none { it.javaClass == producer.javaClass }) {
            producers.add(0, producer)
        }
    }

    @JvmStatic
    fun route(context: Context, routeParams: RouteParams): Boolean {
        val action = produce(routeParams) ?: return false
        action.action(context)
        return true
    }

    @JvmStatic
    fun produce(routeParams: RouteParams): com.selnotro.atwork.modules.route.action.RouteAction? {
        val scheme = routeParams.uri?.scheme?.lowercase() ?: return null
        // Web pages are never claimed: they open in the web view.
        if (scheme == "http" || scheme == "https") {
            return null
        }
        for (producer in ArrayList(producers)) {
            val action = producer.produce(routeParams)
            if (action != null) {
                return action
            }
        }
        return null
    }
}
