package com.selnotro.atwork.modules.calendar.util

import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.service.NewCalendarListener

class CreateDefaultCalendarListener(private val listener: NewCalendarListener?) : BaseNetWorkListener<CalendarDetailResponse> {

    override fun onSuccess(response: CalendarDetailResponse?) {
        if (response != null && response.result.calendarId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)) {
            LoginUserInfo.getInstance().setCheckDefaultCalendar(BaseApplicationLike.baseApplication, false)
            listener?.onSuccess(true)
        } else {
            listener?.onFail()
        }
    }

    override fun networkFail(errorCode: Int, errorMsg: String?) {
        listener?.onFail()
    }

}
