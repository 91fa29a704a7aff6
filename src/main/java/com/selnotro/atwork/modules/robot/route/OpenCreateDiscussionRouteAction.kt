/*
 * Starts discussion creation for a route. It loads the logged-in user, opens the user picker in
 * discussion mode with that user already selected, and slides the picker in from the right. The
 * picker is started for a result, so its outcome returns to the calling activity under request
 * code 10001.
 */
package com.selnotro.atwork.modules.robot.route

import android.app.Activity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.utils.ErrorHandleUtil

class OpenCreateDiscussionRouteAction(routeParams: RouteParams? = null) : RouteAction(routeParams) {

    /**
     * This needs an Activity rather than a Context because startActivityForResult and
     * overridePendingTransition are Activity methods.
     */
    fun action(context: Activity) {
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(loginUser: User) {
                // The login user is the only preselected contact in the picker.
                val list = ArrayList<User>()
                list.add(loginUser)
                val action = UserSelectControlAction()
                action.selectMode = UserSelectActivity.SelectMode.SELECT
                action.selectAction = UserSelectActivity.SelectAction.DISCUSSION
                action.selectedContacts = list
                action.fromTag = MainActivity.TAG
                val intent = UserSelectActivity.getIntent(context, action)
                //窗体调用窗体
                context.startActivityForResult(intent, 10001)
                // The transition is set right after starting the picker so that this launch slides
                // in from the right.
                context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                // If the login user cannot be loaded, the error goes to the shared handler and no
                // picker opens.
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
            }
        })
    }
}
