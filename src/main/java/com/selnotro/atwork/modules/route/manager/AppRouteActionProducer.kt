package com.selnotro.atwork.modules.route.manager

import com.selnotro.atwork.modules.app.route.OpenAppRouteAction
import com.selnotro.atwork.modules.route.action.ApplyRouteAction
import com.selnotro.atwork.modules.route.action.ChatDetailRouteAction
import com.selnotro.atwork.modules.route.action.EmailRouteAction
import com.selnotro.atwork.modules.route.action.FaceBioRouteAction
import com.selnotro.atwork.modules.route.action.MainRouteAction
import com.selnotro.atwork.modules.route.action.PhoneRouteAction
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

/**
 * The app's own routes: "tel:" numbers, and "workplus://<host>" pages named by their host
 * (main, chat, apply, email, faceBio, openApp).
 */
class AppRouteActionProducer : IRouteActionProducer {

    override fun produce(routeParams: RouteParams): RouteAction? {
        val uri = routeParams.uri ?: return null
        if ("tel".equals(uri.scheme, ignoreCase = true)) {
            return PhoneRouteAction(routeParams)
        }
        if (!SCHEME.equals(uri.scheme, ignoreCase = true)) {
            return null
        }
        return when (uri.host?.lowercase()) {
            "main" -> MainRouteAction()
            "chat" -> ChatDetailRouteAction(routeParams)
            "phone" -> PhoneRouteAction(routeParams)
            "apply" -> ApplyRouteAction(routeParams)
            "email" -> EmailRouteAction(routeParams)
            "facebio" -> FaceBioRouteAction(routeParams)
            "openapp" -> OpenAppRouteAction(routeParams)
            else -> null
        }
    }

    companion object {
        const val SCHEME = "workplus"
    }
}
