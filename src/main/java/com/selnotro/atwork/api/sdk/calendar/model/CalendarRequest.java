/*
 * Request body for fetching calendars: Gson writes calendarId, skip, limit and refresh_time as
 * JSON keys.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;

public class CalendarRequest {
    @SerializedName("calendarId")
    public String calendarId;

    @SerializedName("skip")
    public int skip;

    @SerializedName("limit")
    public int limit;

    /**
     * The Java name refreshTime goes out under the snake_case key refresh_time.
     */
    @SerializedName("refresh_time")
    public long refreshTime;
}
