package com.selnotro.atwork.api.sdk.voip.requestJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;

import java.util.List;

/**
 * A request that handles a meeting: what is done (ops, e.g. "CREATED", "INVITE"), through which
 * gateway, voice or video, who does it, the members concerned and what the meeting belongs to.
 */
public class HandleMeetingRequestJson {

    @SerializedName("ops")
    public String mOps;

    @SerializedName("gateway")
    public String mGateway;

    @SerializedName("type")
    public VoipType mVoipType;

    @SerializedName("operator")
    public UserHandleInfo mOperator;

    @SerializedName("members")
    public List<UserHandleInfo> mMemberList;

    @SerializedName("meeting_info")
    public MeetingInfo mMeetingInfo;
}
