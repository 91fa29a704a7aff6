/*
 * Once the login user is fetched, opens the contact picker for a schedule, set up from the
 * fragment's current schedule and its already chosen contacts. SelectContactsClickListener starts
 * the query; onSuccess fills a UserSelectControlAction and starts UserSelectActivity for a result
 * under DATA_REQUEST_SELECT_CONTACTS. A failed query goes to the base error handler and opens
 * nothing.
 */
package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.utils.ErrorHandleUtil

class LoginUserQueryListener internal constructor(
    private val parent: SelectContactsClickListener
) : UserAsyncNetService.OnQueryUserListener {

    override fun onSuccess(loginUser: User) {
        val builder = UserSelectControlAction()
        val showCalendarDetailData = parent.fragment.showCalendarDetailData
        // hide "me" only when no schedule is shown or the login user owns it
        val suggestiveHideMe = if (showCalendarDetailData != null) {
            // context!! throws if the fragment has detached while the query ran.
            showCalendarDetailData.owner.userId == LoginUserInfo.getInstance().getLoginUserId(parent.fragment.context!!)
        } else {
            true
        }
        builder.suggestiveHideMe = suggestiveHideMe
        builder.selectMode = UserSelectActivity.SelectMode.SELECT
        builder.selectAction = UserSelectActivity.SelectAction.CALENDAR


        // Empties the shared SelectedContactList before the picker is opened.
        SelectedContactList.clear()
        builder.selectedContacts = parent.fragment.mContactSelectedList
        builder.needSetNotAllowList = false
        builder.selectCanNoOne = true

        val intent = UserSelectActivity.getIntent(parent.fragment.activity, builder)
        parent.fragment.startActivityForResult(intent, parent.fragment.DATA_REQUEST_SELECT_CONTACTS)
        // The transition is set right after starting the activity so the picker slides in from the
        // right.
        parent.fragment.activity!!.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    override fun networkFail(errorCode: Int, errorMsg: String) {
        ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
    }
}
