/*
 * Body that carries just a new status string for a schedule.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;

public class StatusScheduleRequest {
    @SerializedName("status")
    public String status;
}
