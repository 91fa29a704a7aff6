/*
 * Connects the app's IYmtcCiscoPlugin interface to the VideoUtils video-call library. Each
 * override either forwards its arguments straight to VideoUtils or converts between the app's
 * *Info types and the library's bean and ui types. Inbound requests copy DelegateUrlInfoInfo
 * fields into a library DelegateUrlInfo. Outbound library callbacks are wrapped in anonymous
 * listeners that turn EndCallInfo, MeetingInfo and Contact data back into app types and hand them
 * to the caller's lambdas or listener. The presenter keeps no fields of its own.
 */
package com.velbevan.workplus.ymtc.cisco

import android.content.Context
import android.content.Intent
import android.view.View

import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.ContactInfo
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.DelegateUrlInfoInfo
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.EndCallInfoInfo
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.IYmtcCiscoPlugin
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.MeetingInfoInfo
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.OnHistoryListener
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selvania.yoyolib.bean.DelegateUrlInfo
import com.selvania.yoyolib.bean.MeetingInfo
import com.selvania.yoyolib.bean.OnMeetinngListener
import com.selvania.yoyolib.helper.VideoUtils
import com.selvania.yoyolib.ui.Contact
import com.selvania.yoyolib.ui.DialBoardActivity
import com.selvania.yoyolib.ui.EndCallInfo
import com.selvania.yoyolib.ui.OnQueryContactInfoListener

class YmtcCiscoPresenter: BasePresenter(), IYmtcCiscoPlugin {
    /**
     * This builds a new single-entry map on each call, registering this presenter under the
     * IYmtcCiscoPlugin key.
     */
    override fun getWorkplusPlugin(): Map<Class<out WorkplusPlugin>, WorkplusPlugin> =
        hashMapOf(IYmtcCiscoPlugin::class.java to this)


    override fun setVideoContext(context: Context) {
        VideoUtils.setVideoContext(context)
    }

    override fun startLog(context: Context) {
        VideoUtils.startLog(context)
    }

    /**
     * The video context is set here first, so callers of init don't also need to call
     * setVideoContext beforehand.
     */
    override fun init(context: Context, line: String, uid: String, signature: String, internalFQDN: String, externalFQDN: String, externalPort: String) {
        VideoUtils.setVideoContext(context)
        VideoUtils.init(context, line, uid, signature, internalFQDN, externalFQDN, externalPort)
    }

    override fun goToDial(context: Context) {
        // No intent flags are added, so the caller's context decides which task the dial board
        // opens in.
        context.startActivity(Intent(context, DialBoardActivity::class.java))
    }

    override fun callLine(line: String) {
        VideoUtils.callLine(line)
    }

    override fun goMeeting(meetingId: String, initVideo: Boolean, delegateUrlInfoInfo: DelegateUrlInfoInfo) {
        val delegateUrlInfo = DelegateUrlInfo(delegateUrlInfoInfo.context, delegateUrlInfoInfo.requestUrl, delegateUrlInfoInfo.headMap, delegateUrlInfoInfo.modelId, delegateUrlInfoInfo.meetingName,  delegateUrlInfoInfo.groupChatSessionID, delegateUrlInfoInfo.invitees)
        // uuid is not a constructor argument, so it is copied separately. The builders in
        // createMeetingWithDomain and addPerson don't assign it.
        delegateUrlInfo.uuid = delegateUrlInfoInfo.uuid
        VideoUtils.goMeeting(meetingId, initVideo, delegateUrlInfo)
    }

    override fun goToDial(context: Context, line: String) {
        VideoUtils.goToDial(context, line)
    }

    override fun logout() {
        VideoUtils.logout()
    }

    /**
     * The five caller lambdas are captured by one OnQueryContactInfoListener object, which
     * replaces nothing here and is handed to VideoUtils as a whole.
     */
    override fun setQueryContactInfoListener(onQueryDiscussion: (String) -> Discussion?, getContactInfos: (List<String>) -> List<ContactInfo>, onEndCall: (EndCallInfoInfo) -> Unit, getLandScapeState: (Boolean) -> Unit, getDesktopClass: () -> Class<*>) {
        VideoUtils.setQueryContactInfoListener(object : OnQueryContactInfoListener {
            override fun onQueryGroupname(discussionId: String): String {
                // If the discussion lookup returns null, the group name becomes an empty string
                // rather than null.
                return onQueryDiscussion(discussionId)?.mName ?: ""
            }

            override fun endCallCallback(endCallInfo: EndCallInfo?) {
                // A null endCallInfo still triggers onEndCall, with all three fields set to null.
                val ci = EndCallInfoInfo(endCallInfo?.outNum, endCallInfo?.localNum, endCallInfo?.seconds)
                onEndCall(ci)
            }

            override fun onQueryInfo(lines: ArrayList<String>?): HashMap<String, Contact> {
                // A null line list is replaced by an empty one, so getContactInfos never sees
                // null. The result is copied into a HashMap because the library's signature
                // requires that type.
                return HashMap(getContactInfos(lines ?: arrayListOf()).map {
                    val c = Contact()
                    c.name = it.name
                    c.avatar = it.avatar
                    // Entries are keyed by line. If two ContactInfo share a line, toMap keeps the
                    // later one; for example, lines ["100", "100"] produce one entry.
                    it.line to c
                }.toMap())
            }

            override fun getLandScapeState(portrait: Boolean) {
                getLandScapeState(portrait)
            }

            override fun getDesktopClass(): Class<*> {
                return getDesktopClass()
            }
        })
    }

    override fun setHistoryListenerListener(onHistoryListener: OnHistoryListener) {
        // This adapter forwards each of the four library callbacks to the app's OnHistoryListener
        // with the same arguments. A null click listener returned by the app is passed back
        // unchanged.
        VideoUtils.setHistoryListenerListener(object : com.selvania.yoyolib.ui.OnHistoryListener {
            override fun addChatPerson(context: Context, discussionId: String, meetingId: String): View.OnClickListener? {
                return onHistoryListener.addChatPerson(context, discussionId, meetingId)
            }

            override fun goToHistory(context: Context): View.OnClickListener? {
                return onHistoryListener.goToHistory(context)
            }

            override fun goToContact(context: Context): View.OnClickListener? {
                return onHistoryListener.goToContact(context)
            }

            override fun queryMembers(context: Context, uuid: String, isDiscussionChat: Boolean): View.OnClickListener? {
                return onHistoryListener.queryMembers(context, uuid, isDiscussionChat)
            }

        })
    }

    override fun createMeetingWithDomain(delegateUrlInfoInfo: DelegateUrlInfoInfo, getMeetingInfo: (MeetingInfoInfo) -> Unit) {
        val delegateUrlInfo = DelegateUrlInfo(delegateUrlInfoInfo.context, delegateUrlInfoInfo.requestUrl, delegateUrlInfoInfo.headMap, delegateUrlInfoInfo.modelId, delegateUrlInfoInfo.meetingName,  delegateUrlInfoInfo.groupChatSessionID, delegateUrlInfoInfo.invitees)
        // The library receives the converted DelegateUrlInfo through the listener's constructor.
        // It reports the planned meeting through meetingPlanCallback.
        VideoUtils.createMeetingWithDomain(object : OnMeetinngListener(delegateUrlInfo) {
            override fun meetingPlanCallback(meetingInfo: MeetingInfo) {
                // Five fields are copied into the app's MeetingInfoInfo: groupId, invitees, name,
                // numericId and uuid.
                val meetingInfoInfo = MeetingInfoInfo()
                meetingInfoInfo.groupId = meetingInfo.groupId
                meetingInfoInfo.invitees = meetingInfo.invitees;
                meetingInfoInfo.name = meetingInfo.name;
                meetingInfoInfo.numericId = meetingInfo.numericId;
                meetingInfoInfo.uuid = meetingInfo.uuid;
                getMeetingInfo(meetingInfoInfo)
                // Logging happens after getMeetingInfo returns, so an exception thrown by the
                // caller's lambda skips it.
                LogUtil.e("meetingInfoInfo->  ${meetingInfoInfo.toString()}")
            }
        })
    }

    override fun addPerson(delegateUrlInfoInfo: DelegateUrlInfoInfo) {
        val delegateUrlInfo = DelegateUrlInfo(delegateUrlInfoInfo.context, delegateUrlInfoInfo.requestUrl, delegateUrlInfoInfo.headMap, delegateUrlInfoInfo.modelId, delegateUrlInfoInfo.meetingName,  delegateUrlInfoInfo.groupChatSessionID, delegateUrlInfoInfo.invitees)
        VideoUtils.addPerson(delegateUrlInfo)
    }

    override fun dialMore(delegateUrlInfoInfo: DelegateUrlInfoInfo) {
        // Unlike the other delegate methods, this one builds no DelegateUrlInfo. It passes four
        // fields directly, with headMap placed before requestUrl in the argument order.
        VideoUtils.dialMore(delegateUrlInfoInfo.context, delegateUrlInfoInfo.headMap, delegateUrlInfoInfo.requestUrl, delegateUrlInfoInfo.invitees)
    }

}
