/*
 * Meeting card request that adds the meeting id and its card parameters, nested under "params", to
 * HandleMeetingRequestJson.
 */
package com.selnotro.atwork.api.sdk.voip.requestJson;

import com.google.gson.annotations.SerializedName;

public class MeetingCardRequestJson extends HandleMeetingRequestJson {

    @SerializedName("meeting_id")
    public String meetingId;

    @SerializedName("params")
    public MeetingCardParamsRequestJson meetingCardParamsRequestJson;
}
