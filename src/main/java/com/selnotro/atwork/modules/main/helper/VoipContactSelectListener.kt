/*
 * Handles the result of a user lookup by adding the found user to the caller's list. It then opens
 * the user selector in VOIP mode with that list preselected, using request code 2. Network
 * failures are passed to the shared error handler.
 */
package com.selnotro.atwork.modules.main.helper

import android.app.Activity

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * The list belongs to the caller and is changed in place. Each success adds the user without a
 * duplicate check.
 */
class VoipContactSelectListener(private val notAllowContactList: MutableList<User>, private val activity: Activity) : UserAsyncNetService.OnQueryUserListener{
    override fun onSuccess(user: User) {
        notAllowContactList.add(user)

        val controlAction = UserSelectControlAction()
        controlAction.setSelectMode(UserSelectActivity.SelectMode.SELECT)
        controlAction.setSelectAction(UserSelectActivity.SelectAction.VOIP)
        controlAction.setSelectedContacts(notAllowContactList)
        // The MainActivity tag is set as the from-tag so the selector knows where it was opened
        // from.
        controlAction.setFromTag(MainActivity.TAG)
        val intent = UserSelectActivity.getIntent(activity, controlAction)
        activity.startActivityForResult(intent, 2)
    }

    /**
     * A failure only reports the error, so no selector opens.
     */
    override fun networkFail(errorCode: Int, errorMsg: String) {
        ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
    }


}
