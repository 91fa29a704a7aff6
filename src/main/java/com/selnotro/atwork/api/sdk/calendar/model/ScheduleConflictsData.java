/*
 * Describes one schedule found to clash when conflicts are checked, as read from
 * ScheduleConflictsResponse. It carries the clashing schedule's details, the members concerned,
 * the creator and owner, the conflict window and its excluded dates.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The implicit no-argument constructor lets Gson keep these defaults, so a reply without a string
 * key reads as "" and a missing number reads as 0, not null.
 */
public class ScheduleConflictsData {
    @SerializedName("id")
    public String id = "";

    @SerializedName("schedule_id")
    public String scheduleId = "";
    @SerializedName("members")
    public ArrayList<Members> members = new ArrayList<>();

    /**
     * Identifies a member by domain and user id; ScheduleConflictsRequestData also uses this type
     * for its member list.
     */
    public static class Members {
        @SerializedName("domain_id")
        public String domainId;

        @SerializedName("user_id")
        public String userId;
    }

    @SerializedName("creator")
    public SchedulesOwnerData creator;

    @SerializedName("full_time")
    public boolean fullTime = false;

    @SerializedName("summary")
    public String summary = "";

    @SerializedName("description")
    public String description = "";

    @SerializedName("location")
    public String location = "";

    @SerializedName("begin_time")
    public long beginTime = 0;

    @SerializedName("end_time")
    public long endTime = 0;

    @SerializedName("span_days")
    public int spanDays = 0;

    @SerializedName("begin_date")
    public long beginDate = 0;

    @SerializedName("end_date")
    public long endDate = 0;

    @SerializedName("repeat_type")
    public String repeatType = "";

    /**
     * Unlike beginTime and endTime, these two have no explicit default and fall back to Java's 0.
     */
    @SerializedName("conflict_begin_time")
    public long conflictBeginTime;

    @SerializedName("conflict_end_time")
    public long conflictEndTime;

    /**
     * The field is named ownerData but maps to the "owner" key; it is left null, as is creator,
     * when the reply omits it.
     */
    @SerializedName("owner")
    public SchedulesOwnerData ownerData;

    @SerializedName("excludes")
    public ArrayList<ExcludeBaseData> excludes = new ArrayList<>();
}
