/*
 * Gson maps these fields to the parameters of a meeting card: the shown subject and avatar, the
 * invitee's name and avatar (overall and within the current discussion), the title, host, start
 * time, URL and participants. Unset strings start as "" so that Gson writes them as empty values;
 * Gson skips null fields by default, so meetingHost and meetingParticipant are left out until they
 * are assigned.
 */
package com.selnotro.atwork.api.sdk.voip.requestJson;

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.google.gson.annotations.SerializedName;

/**
 * A meetingTime of -1 means unset; meetingParticipant is sent as one string holding JSON text, not
 * as a nested object.
 */
public class MeetingCardParamsRequestJson {
    /**
     * 显示的会议主题
     */
    @SerializedName("display_name")
    public String displayName = "";

    /**
     * 显示的会议头像
     */
    @SerializedName("display_avatar")
    public String displayAvatar = "";

    /**
     * 被邀请者的name
     */
    @SerializedName("my_name")
    public String myName = "";

    /**
     * 被邀请者的avatar
     */
    @SerializedName("my_avatar")
    public String myAvatar = "";

    /**
     * 在当前讨论组中显示的name
     */
    @SerializedName("my_name_in_discussion")
    public String mMyNameInDiscussion = "";

    /**
     * 在当前讨论组中显示的avatar
     */
    @SerializedName("my_avatar_in_discussion")
    public String mMyAvatarInDiscussion = "";

    /**
     * 会议title
     */
    @SerializedName("meeting_title")
    public String meetingTitle = "";

    /**
     * 当前会议组织者
     */
    @SerializedName("meeting_host")
    public UserHandleInfo meetingHost = null;

    /**
     * 会议开始时间
     */
    @SerializedName("meeting_time")
    public long meetingTime = -1;

    /**
     * 会议url
     */
    @SerializedName("url")
    public String meetingUrl = "";

    /**
     * 当前会议成员列表的jsonObj
     */
    @SerializedName("meeting_participant")
    public String meetingParticipant;
}
