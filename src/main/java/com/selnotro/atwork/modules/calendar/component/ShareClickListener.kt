/*
 * Starts a login-user query whose listener shares the dialog's schedule as an invite, then closes
 * the dialog at once without waiting for the result.
 */
package com.selnotro.atwork.modules.calendar.component

import android.view.View

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.modules.chat.util.ApplicationHelper

internal class ShareClickListener(val dialog: QuitSchedulesPopDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        //查询登录用户后转发日程
        ApplicationHelper.getLoginUser(LoginUserQueryListener(this))
        dialog.dismiss()

    }

}
