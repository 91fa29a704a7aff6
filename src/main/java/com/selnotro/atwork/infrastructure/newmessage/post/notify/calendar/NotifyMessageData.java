/*
 * Gson-mapped flat copy of a schedule notice's core fields. Each serialized name equals a key that
 * SchedulesNotifyMessage.toJsonString writes, so that string can be read back into this class and
 * turned into a message again by getMessageFromNotifyMessageData.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

import com.google.gson.annotations.SerializedName;

public class NotifyMessageData {

    @SerializedName("ownerScheduleId")
    public String ownerScheduleId;

    /**
     * When Gson builds this class through its default constructor, keys absent from the JSON keep
     * these initial values.
     */
    @SerializedName("schedulesNoticeDate")
    public long schedulesNoticeDate = 0;

    @SerializedName("scheduleFullTime")
    public boolean scheduleFullTime = false;

    @SerializedName("scheduleBeginDate")
    public long scheduleBeginDate = 0;

    @SerializedName("scheduleEndDate")
    public long scheduleEndDate = 0;

    @SerializedName("scheduleBeginTime")
    public long scheduleBeginTime = 0;

    @SerializedName("scheduleEndTime")
    public long scheduleEndTime = 0;

    @SerializedName("scheduleSummary")
    public String scheduleSummary = "";

    @SerializedName("scheduleLocation")
    public String scheduleLocation = "";

    @SerializedName("scheduleDescription")
    public String scheduleDescription = "";

    @SerializedName("remindSeconds")
    public long remindSeconds = 0;

}
