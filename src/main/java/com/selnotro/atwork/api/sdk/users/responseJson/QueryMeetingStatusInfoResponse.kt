package com.selnotro.atwork.api.sdk.users.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The meeting a discussion is holding now, carried in "data"; no data when none is on. */
class QueryMeetingStatusInfoResponse : BasicResponseJSON() {

    @SerializedName("data")
    var dataResult: QueryMeetingStatusInfoData? = null

    class QueryMeetingStatusInfoData {
        @SerializedName("meeting_id")
        var meetingId: String? = null

        @SerializedName("meeting_uuid")
        var meetingUuid: String? = null

        @SerializedName("discussion_id")
        var discussionId: String? = null
    }
}
