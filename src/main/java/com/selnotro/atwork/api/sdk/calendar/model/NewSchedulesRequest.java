/*
 * Body for creating or changing a schedule: Gson serializes its times, dates, repeat settings,
 * reminder, excludes, attachments and attendees as snake_case JSON. The attendee entries use this
 * package's request type, which SchedulesAttendeesRequest.toSchedulesAttendeesRequest can build
 * from attendee data.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesReminderData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewSchedulesRequest {

    /**
     * Starts as true, so attendees are notified unless the caller turns it off.
     */
    @SerializedName("attendee_notice")
    public boolean attendeeNotice = true;

    @SerializedName("calendar_id")
    public String calendarId;

    @SerializedName("full_time")
    public boolean fullTime;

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

    @SerializedName("span_days")
    public int spanDays;

    @SerializedName("begin_date")
    public long beginDate;

    @SerializedName("end_date")
    public long endDate;

    @SerializedName("repeat_type")
    public String repeatType;

    @SerializedName("update_today_only")
    public boolean updateTodayOnly;

    @SerializedName("schedule_date")
    public long scheduleDate;

    /**
     * Built up front so Gson sends a reminder object even if the caller never touches it.
     */
    @SerializedName("reminder")
    public SchedulesReminderData reminder = new SchedulesReminderData();

    /**
     * The lists start empty rather than null, so callers can add to them at once and Gson writes
     * [] instead of leaving the key out.
     */
    @SerializedName("excludes")
    public ArrayList<ExcludeBaseData> excludes = new ArrayList<>();

    @SerializedName("attachments")
    public ArrayList<SchedulesAttachmentsData> attachments = new ArrayList<>();

    /**
     * Can be filled with SchedulesAttendeesRequest.toSchedulesAttendeesRequest, which copies name,
     * ids, username and avatar from attendee data.
     */
    @SerializedName("attendees")
    public ArrayList<SchedulesAttendeesRequest> attendees = new ArrayList<>();

    @SerializedName("discussion_id")
    public String discussionId;
}
