package com.selnotro.atwork.modules.route.action

import android.content.Context
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.utils.IntentUtil

class PhoneRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun action(context: Context) {
        // With no uri nothing happens.
        routeParams?.uri?.let {
            IntentUtil.callPhoneJump(context, it)
        }
    }

}
