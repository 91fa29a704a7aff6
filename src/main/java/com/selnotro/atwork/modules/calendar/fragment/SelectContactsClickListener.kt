/*
 * Hides the keyboard, then asks for the login user; the contact picker opens only when
 * LoginUserQueryListener gets that user back.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.view.View
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.utils.AtworkUtil

internal class SelectContactsClickListener(
    val fragment: NewSchedulesFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        AtworkUtil.hideInput(fragment.requireActivity())
        ApplicationHelper.getLoginUser(LoginUserQueryListener(this))
    }
}
