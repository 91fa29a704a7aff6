/*
 * Body sent to rebuild a schedule with a status and an end time for the schedule. It also carries
 * the usual schedule fields, reminder, attachments and attendees.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesReminderData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RebuildSchedulesRequest {
    @SerializedName("full_time")
    public boolean fullTime;

    @SerializedName("calendar_id")
    public String calendarId;

    @SerializedName("status")
    public String status;

    @SerializedName("schedule_end_time")
    public long scheduleEndTime;

    @SerializedName("summary")
    public String summary;

    @SerializedName("description")
    public String description;

    @SerializedName("location")
    public String location;

    @SerializedName("begin_time")
    public long beginTime;

    @SerializedName("end_time")
    public long endTime;

    /**
     * Unlike NewSchedulesRequest, reminder and the lists below start as null, so Gson leaves out
     * any key the caller does not set.
     */
    @SerializedName("reminder")
    public SchedulesReminderData reminder;

    @SerializedName("attachments")
    public ArrayList<SchedulesAttachmentsData> attachments;

    /**
     * Takes the attendee data type directly, not SchedulesAttendeesRequest.
     */
    @SerializedName("attendees")
    public ArrayList<SchedulesAttendeesData> attendees;
}
