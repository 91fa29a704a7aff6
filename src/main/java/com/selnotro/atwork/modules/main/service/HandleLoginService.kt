package com.selnotro.atwork.modules.main.service

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.route.action.RouteAction

/**
 * What is left to do once the login is through: a route that came in by the app's schema while
 * nobody was logged in is kept here, and the main screen opens it on top of itself.
 */
class HandleLoginService private constructor() {

    companion object {
        private val sInstance = HandleLoginService()

        @JvmStatic
        fun getInstance() = sInstance
    }

    @Volatile
    private var schemaRouteAction: RouteAction? = null

    fun setSchemaRouteAction(routeAction: RouteAction?) {
        schemaRouteAction = routeAction
    }

    /** the screen of the kept route, null when none is kept */
    fun getSchemaRouteIntent(context: Context): Intent? = schemaRouteAction?.getActionIntent(context)

    fun clearSchemaRouteAction() {
        schemaRouteAction = null
    }
}
