/*
 * Opens the about screen for a route by building the about activity's intent, adding a title extra
 * and starting it from the given context.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

class OpenAboutAppRouteAction(routeParams: RouteParams? = null) : RouteAction(routeParams) {

    override fun action(context: Context) {
        val intent = AboutAtWorkActivity.getIntent(context)
        // The title is the localized about string, passed under the "aboutName" key.
        intent.putExtra("aboutName", ApplicationHelper.getResourceString(R.string.about))
        context.startActivity(intent)
    }
}
