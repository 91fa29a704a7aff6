/*
 * Builds the intent for the docs center screen, named by a class string so no compile-time
 * reference to that screen is needed.
 */
package com.selnotro.atwork.modules.route.action

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.route.model.RouteParams

/** workplus://docs-center opens the docs center (my docs, recent, favorites, shared spaces). */
class DocsCenterRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun getActionIntent(context: Context): Intent {
        val intent = Intent().setClassName(context, DOCS_CENTER_ACTIVITY)
        // NEW_TASK lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    companion object {
        const val DOCS_CENTER_ACTIVITY = "com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity"
    }
}
