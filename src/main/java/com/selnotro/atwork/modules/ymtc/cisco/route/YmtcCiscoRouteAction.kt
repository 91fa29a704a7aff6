/*
 * Handles routed URIs by dispatching on their path. For /meeting it copies the id, uuid and
 * group_id query parameters into a DelegateUrlInfoActionInfo and passes it to
 * YmtcCiscoManager.goMeeting; for /dial it calls goToDial; any other path does nothing.
 */
package com.selnotro.atwork.modules.ymtc.cisco.route

import android.content.Context

import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.DelegateUrlInfoActionInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.ymtc.cisco.manager.YmtcCiscoManager

class YmtcCiscoRouteAction(routeParams: RouteParams): RouteAction(routeParams) {

    override fun action(context: Context) {
        // A null routeParams or uri turns into the string "null" here, which matches no branch.
        when(routeParams?.uri?.path.toString()){
            "/meeting"->{
                val meetingId= routeParams?.uri?.getQueryParameter("id")
                val uuId= routeParams?.uri?.getQueryParameter("uuid")
                val groupId= routeParams?.uri?.getQueryParameter("group_id")
                // Without a meeting id the route is dropped; the uuid is copied even when null.
                if(!StringUtils.isEmpty(meetingId)){
                        val delegateUrlInfo  = DelegateUrlInfoActionInfo()
                        delegateUrlInfo.context = context
                        delegateUrlInfo.meetingId = meetingId
                        delegateUrlInfo.uuid = uuId
                        // group_id is optional, so the session id is only set when one is present.
                        if(!StringUtils.isEmpty(groupId)){
                            delegateUrlInfo.groupChatSessionID = groupId
                        }
                    LogUtil.e("meeting : $meetingId     delegateUrlInfo: $delegateUrlInfo")

                    // The !! relies on the emptiness check above having excluded a null id.
                    YmtcCiscoManager.goMeeting(meetingId!!,false,delegateUrlInfo);
                }
            }
            "/dial"->{
                YmtcCiscoManager.goToDial(context)
            }
        }
    }
}
