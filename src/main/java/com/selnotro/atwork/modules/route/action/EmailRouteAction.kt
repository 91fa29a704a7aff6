package com.selnotro.atwork.modules.route.action

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.modules.email.util.openEmail
import com.selnotro.atwork.modules.route.model.RouteParams

class EmailRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun action(context: Context) {
        // Opening email needs an Activity; any other context does nothing.
        if (context is Activity) {
            openEmail(context)
        }
    }

}
