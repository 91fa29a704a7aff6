/*
 * Query body for checking a schedule's time window against the listed members' schedules, with ids
 * of schedules to leave out of the check.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScheduleConflictsRequestData {
    @SerializedName("id")
    public String scheduleId;

    /**
     * Holds ScheduleConflictsData.Members, the same member type that conflict results come back
     * with.
     */
    @SerializedName("members")
    public ArrayList<ScheduleConflictsData.Members> members = new ArrayList<>();

    public static class Members{
        @SerializedName("domain_id")
        public String domainId;

        @SerializedName("user_id")
        public String userId;
    }

    @SerializedName("begin_time")
    public long beginTime;

    @SerializedName("end_time")
    public long endTime;

    @SerializedName("exclude_schedule_ids")
    public List<String> excludeScheduleIds = new ArrayList<>();
}
