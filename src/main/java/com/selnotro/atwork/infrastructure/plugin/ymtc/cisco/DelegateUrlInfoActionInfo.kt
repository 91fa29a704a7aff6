/*
 * Open, mutable holder for the meeting and chat data that is passed into meeting actions.
 * DelegateUrlInfoInfo extends it with request details.
 */
package com.selnotro.atwork.infrastructure.plugin.ymtc.cisco

import android.content.Context

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo

/**
 * Every field is nullable. groupChatSessionID alone defaults to empty rather than null, so an
 * absence check must treat both values as absent.
 */
open class DelegateUrlInfoActionInfo(
        var context: Context? = null,
        var meetingId: String? = null,
        var meetingName: String? = null,
        var groupChatSessionID: String? = "",
        var invitees: String? = null,
        var memberList: List<UserHandleInfo>? = null,
        var uuid: String? = null
){
    /**
     * Prints every field, including context. The subclass's toString appends this output.
     */
    override fun toString(): String {
        return "DelegateUrlInfoActionInfo(context=$context, meetingId=$meetingId, meetingName=$meetingName, groupChatSessionID=$groupChatSessionID, invitees=$invitees, memberList=$memberList, uuid=$uuid)"
    }
}
