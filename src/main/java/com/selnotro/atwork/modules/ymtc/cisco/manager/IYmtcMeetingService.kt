/*
 * Declares a meeting service that checks the connection and queries a discussion's meeting status
 * to drive a floating view, with start and cancel calls for that query.
 */
package com.selnotro.atwork.modules.ymtc.cisco.manager

import android.content.Context
import android.view.View

interface IYmtcMeetingService {

    fun checkConnect(context: Context)

    /**
     * 查询会议状态
     */
    fun checkQueryMeetingStatusInfoAndAction(context: Context, discussionMeetingFloatView: View, discussionId: String, isInMeeting: ((Boolean) -> Unit)? =null)


    fun startQueryMeetingStatusInfo(context: Context, discussionMeetingFloatView: View, discussionId: String)

    fun cancelQueryMeetingStatusInfo(discussionMeetingFloatView: View)
}
