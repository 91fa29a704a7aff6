/*
 * Contract for a calling and meeting plugin. init supplies the line and the server settings.
 * setQueryContactInfoListener registers callbacks that look up discussions and contacts, report
 * call end and orientation, and give the desktop class. The other methods enter or create
 * meetings, add people, dial, and show logs or history.
 */
package com.selnotro.atwork.infrastructure.plugin.ymtc.cisco

import android.content.Context

import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin

interface IYmtcCiscoPlugin: WorkplusPlugin{


    //初始化
    fun init(context: Context, line: String, uid: String, signature: String, internalFQDN: String, externalFQDN: String, externalPort: String)


    /**
     * The implementation calls these functions back. onQueryDiscussion may return null when no
     * discussion matches.
     */
    fun setQueryContactInfoListener(onQueryDiscussion: (discussionId: String) -> Discussion?,
                                    getContactInfos: (userIds: List<String>) -> List<ContactInfo>,
                                    onEndCall: (endCallInfo: EndCallInfoInfo) -> Unit,
                                    getLandScapeState: (isLandScape: Boolean) -> Unit,
                                    getDesktopClass: () -> Class<*>)


    //注销
    fun logout()


    //设置上下文
    fun setVideoContext(context: Context)


    // 进入会议
    fun goMeeting(meetingId: String, initVideo: Boolean, delegateUrlInfoInfo: DelegateUrlInfoInfo)

    //显示日志
    fun startLog(context: Context)

    //设置历史记录监听
    fun setHistoryListenerListener(onHistoryListener: OnHistoryListener)


    //添加成员方法
    fun addPerson(delegateUrlInfoInfo: DelegateUrlInfoInfo)

    /**
     * The created meeting's details come back through getMeetingInfo, not through a return value.
     */
    fun createMeetingWithDomain(delegateUrlInfoInfo: DelegateUrlInfoInfo, getMeetingInfo: (meetingInfoInfo: MeetingInfoInfo) -> Unit)

    //拨号更多
    fun dialMore(delegateUrlInfoInfo: DelegateUrlInfoInfo)

    //拨电话界面
    fun goToDial(context: Context, line: String)

    /**
     * Overload that takes no line.
     */
    fun goToDial(context: Context)

    //拨号
    fun callLine(line: String)
}
