package com.selnotro.atwork.infrastructure.plugin.ymtc.cisco

/**
 * A meeting created by the Cisco meeting plugin: its group, invitees, name, the numeric id people
 * dial and its uuid.
 */
class MeetingInfoInfo(var groupId: String? = null,
                      var invitees: String? = null,
                      var name: String? = null,
                      var numericId: String? = null,
                      var uuid: String? = null) {

    override fun toString(): String {
        return "MeetingInfo(groupId=$groupId, invitees=$invitees, name=$name, numericId=$numericId, uuid=$uuid)"
    }
}
