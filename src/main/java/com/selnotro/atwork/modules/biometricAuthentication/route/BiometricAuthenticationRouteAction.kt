/*
 * Launches a caller-supplied Intent. Before handing off to RouteAction.action, it copies the next
 * activity's tags into that Intent under "activity_tags". cancel is an empty hook that subclasses
 * can override.
 */
package com.selnotro.atwork.modules.biometricAuthentication.route

import android.content.Context
import android.content.Intent

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.ActivityInfo

open class BiometricAuthenticationRouteAction @JvmOverloads constructor(
    var nextActivityInfo: ActivityInfo? = null,
    var intent: Intent? = null,
    var contact : ShowListItem? = null,
    var must : Boolean = false): RouteAction(){


    override fun action(context: Context) {
        // Tags are attached only when both the intent and nextActivityInfo are set. tags must be
        // an ArrayList at runtime, or the cast throws.
        if (getActionIntent(context) != null && nextActivityInfo != null) {
            getActionIntent(context)!!.putStringArrayListExtra("activity_tags", nextActivityInfo!!.tags as ArrayList<String>)
        }

        super.action(context)
    }

    override fun getActionIntent(context: Context): Intent? {
        return intent
    }

    open fun cancel(context: Context){
    }

}
