/*
 * Decides by scheme, then by host, which route action handles a uri, checking tel, mailto,
 * YOYO_SCHEME and SCHEME in that order. A null return means this producer does not claim the
 * params, so the dispatcher asks its next producer.
 */
package com.selnotro.atwork.modules.route.manager

import com.selnotro.atwork.modules.app.route.OpenAppRouteAction
import com.selnotro.atwork.modules.dropbox.route.DropboxRouteAction
import com.selnotro.atwork.modules.email.route.SystemEmailRouteAction
import com.selnotro.atwork.modules.route.action.ApplyRouteAction
import com.selnotro.atwork.modules.route.action.ChatDetailRouteAction
import com.selnotro.atwork.modules.route.action.DocsCenterRouteAction
import com.selnotro.atwork.modules.route.action.EmailRouteAction
import com.selnotro.atwork.modules.route.action.FaceBioRouteAction
import com.selnotro.atwork.modules.route.action.MainRouteAction
import com.selnotro.atwork.modules.route.action.PhoneRouteAction
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.ymtc.cisco.route.YmtcCiscoRouteAction

/**
 * The app's own routes: "tel:" numbers, "mailto:" addresses (the registered mail app), and
 * "workplus://<host>" pages named by their host
 * ("workplus://phone?..." for now).
 */
class AppRouteActionProducer : IRouteActionProducer {

    override fun produce(routeParams: RouteParams): RouteAction? {
        // Params without a uri are never claimed.
        val uri = routeParams.uri ?: return null
        // Schemes compare without case, so "TEL:123" matches too.
        if ("tel".equals(uri.scheme, ignoreCase = true)) {
            return PhoneRouteAction(routeParams)
        }
        if ("mailto".equals(uri.scheme, ignoreCase = true)) {
            return SystemEmailRouteAction(routeParams)
        }
        // the meeting links of the Cisco meeting cards: yoyo://cisco/meeting?id=..., yoyo://cisco/dial
        if (YOYO_SCHEME.equals(uri.scheme, ignoreCase = true)) {
            // Under YOYO_SCHEME only one host is claimed; any other host returns null before the
            // SCHEME check.
            return if ("cisco".equals(uri.host, ignoreCase = true)) YmtcCiscoRouteAction(routeParams) else null
        }
        // Any other scheme stops here with null; past this point the host is lowercased before
        // matching, so "Docs-Center" reaches DocsCenterRouteAction and a missing host gives null.
        if (!SCHEME.equals(uri.scheme, ignoreCase = true)) {
            return null
        }
        // email, faceBio and openApp join here as their actions come into the build
        return when (uri.host?.lowercase()) {
            "phone" -> PhoneRouteAction(routeParams)
            "docs-center" -> DocsCenterRouteAction(routeParams)
            "main" -> MainRouteAction()
            "apply" -> ApplyRouteAction(routeParams)
            "chat" -> ChatDetailRouteAction(routeParams)
            "facebio" -> FaceBioRouteAction(routeParams)
            "email" -> EmailRouteAction(routeParams)
            "openapp" -> OpenAppRouteAction(routeParams)
            "dropbox" -> DropboxRouteAction(routeParams)
            else -> null
        }
    }

    companion object {
        /**
         * Scheme of the app's own page routes, matched ignoring case.
         */
        const val SCHEME = "workplus"

        const val YOYO_SCHEME = "yoyo"
    }
}
