/*
 * Applies the server's schedule tip count to the calendar badge view. Any non-null reply saves the
 * current time as the red-dot time in LoginUserInfo. A positive count is shown as the unread
 * number, while zero or less hides the dot and clears the saved red-dot flag. Null replies and
 * network failures change nothing.
 */
package com.selnotro.atwork.modules.calendar.util

import android.content.Context
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleTipsResponse
import com.selnotro.atwork.component.UnreadTextBehindIconView
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

class ScheduleTipsNetListener(private val context: Context, private val view: UnreadTextBehindIconView) : BaseNetWorkListener<ScheduleTipsResponse> {

    override fun onSuccess(response: ScheduleTipsResponse?) {
        if (response != null) {
            LoginUserInfo.getInstance().setCalendarRedDotTime(context, System.currentTimeMillis())
            if (response.scheduleTipsData.tips > 0) {
                view.unreadNum(response.scheduleTipsData.tips)
            } else {
                view.setDotShow(false)
                LoginUserInfo.getInstance().setCalendarRedDotShow(context, false)
            }
        }
    }

    override fun networkFail(errorCode: Int, errorMsg: String?) {

    }

}
