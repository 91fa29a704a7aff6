package com.selnotro.atwork.modules.voip.route

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.voip.activity.VoipHistoryActivity

/** The robot's "voip" instruction: opens the list of the user's calls and meetings. */
class OpenVoipRouteAction(routeParams: RouteParams? = null) : RouteAction(routeParams) {

    override fun getActionIntent(context: Context): Intent? = VoipHistoryActivity.getIntent(context)
}
