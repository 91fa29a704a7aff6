package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/** How apps are offered: in the main screen's search, and whether a route to an app asks the server for it first. */
class AppConfig : BaseConfig() {

    var isNeedAppInSearch: Boolean = true

    var routeAppForceRemote: Boolean = false

    override fun parse(pro: Properties) {
        pro.getProperty("APP_NEED_IN_SEARCH")?.run { isNeedAppInSearch = toBoolean() }
        pro.getProperty("APP_ROUTE_FORCE_REMOTE")?.run { routeAppForceRemote = toBoolean() }
    }
}
