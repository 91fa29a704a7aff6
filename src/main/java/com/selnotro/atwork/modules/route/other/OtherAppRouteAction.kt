package com.selnotro.atwork.modules.route.other

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

/** Hands a white-listed scheme (another app's link) to the app installed for it. */
class OtherAppRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun getActionIntent(context: Context): Intent? {
        val uri = routeParams?.uri ?: return null
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Nothing starts when no installed app takes the link.
        return if (intent.resolveActivity(context.packageManager) != null) intent else null
    }
}
