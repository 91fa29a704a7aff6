/*
 * Paging query for schedules: calendar, skip, limit and refresh time written as JSON keys.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;

public class SchedulesRequest {

    /**
     * A single String goes out under the plural key calendar_ids, so any several ids must already
     * be joined into that one value.
     */
    @SerializedName("calendar_ids")
    public String calendarId;

    @SerializedName("skip")
    public int skip;

    @SerializedName("limit")
    public int limit;

    @SerializedName("refresh_time")
    public long refreshTime;
}
