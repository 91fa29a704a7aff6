package com.selnotro.atwork.modules.robot.route

import android.content.Context
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.setting.activity.DarkModeSettingActivity

/**
 * Route action of the robot's "setting" instruction: opens the app's settings (of modules/setting
 * the slice holds the appearance screen, dark mode); routeParams is not read.
 */
class OpenSettingRouteAction(routeParams: RouteParams? = null) : RouteAction(routeParams) {

    override fun action(context: Context) {
        context.startActivity(DarkModeSettingActivity.getIntent(context))
    }
}
