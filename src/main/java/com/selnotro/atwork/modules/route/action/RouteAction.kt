package com.selnotro.atwork.modules.route.action

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.route.model.RouteParams

abstract class RouteAction(var routeParams: RouteParams? = null) {


    /**
     * The default action starts getActionIntent's result; when that returns null, nothing starts.
     */
    open fun action(context: Context) {
        getActionIntent(context)?.apply {
            context.startActivity(this)
        }
    }

    open fun getActionIntent(context: Context): Intent? {
        return null
    }

}
