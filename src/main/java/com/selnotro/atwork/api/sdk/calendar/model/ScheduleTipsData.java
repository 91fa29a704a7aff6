/*
 * Tip payload: a check time read from check_date_time and an integer tips value.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;

public class ScheduleTipsData {

    @SerializedName("check_date_time")
    public long checkDateTime;

    @SerializedName("tips")
    public int tips;
}
