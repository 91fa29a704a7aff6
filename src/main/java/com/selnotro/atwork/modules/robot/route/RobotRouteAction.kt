/*
 * Dispatches a robot instruction to a route action. The instruction string is parsed as a URI and
 * wrapped in RouteParams, and the URI host picks which action runs with the caller's Activity.
 */
package com.selnotro.atwork.modules.robot.route

import android.app.Activity
import android.net.Uri
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.modules.app.route.OpenAppRouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.voip.route.OpenVoipRouteAction

class RobotRouteAction(robotData: RobotData, searchValue: String) {

    private val mSearchValue = searchValue
    private val mRobotData = robotData

    fun action(context: Activity) {
        val uri = Uri.parse(mRobotData.instruction)
        uri?.let {
            val params = RouteParams.newRouteParams().uri(uri).build()
            // The host alone chooses the action. For example, an instruction with host "main" and
            // query tabSelect=2 goes to OpenMainRouteAction, which broadcasts tab id "2". A host
            // not listed here matches no branch, so nothing runs.
            when(uri.host) {
                "openApp" -> OpenAppRouteAction(params).action(context)
                "qrcode" -> OpenQRCodeRouteAction(params).action(context)
                "feedback" -> OpenFeedbackRouteAction(params).action(context)
                "bing" -> OpenBingRouteAction(params).action(context)
                "main" -> OpenMainRouteAction(params).action(context)
                "user" -> OpenUserRouteAction(params).action(context)
                "voip" -> OpenVoipRouteAction(params).action(context)
                "discussion" -> OpenCreateDiscussionRouteAction(params).action(context)
                "aboutApp" -> OpenAboutAppRouteAction(params).action(context)
                "setting" -> OpenSettingRouteAction(params).action(context)
            }
        }
    }

    companion object {
        const val CREATE_DISCUSSION = 10001

        const val OPEN_MY_ACCOUNT = 10002

        const val TAB_REFRESH_APP_ID = "TAB_REFRESH_APP_ID"

        /**
         * Broadcast action sent by OpenMainRouteAction.jump. TAB_ROUTE_TAB_ID below is the extra
         * key that carries the tab id with it.
         */
        const val TAB_ROUTE_NOTICE = "TAB_ROUTE_NOTICE"

        const val TAB_ROUTE_TAB_ID = "TAB_ROUTE_TAB_ID"
    }


}
