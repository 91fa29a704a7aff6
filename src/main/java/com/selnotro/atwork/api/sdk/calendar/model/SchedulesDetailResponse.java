/*
 * Single-schedule reply: the base response fields plus the JSON "result" object read into one
 * schedule entry.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.google.gson.annotations.SerializedName;

public class SchedulesDetailResponse extends BasicResponseJSON {
    @SerializedName("result")
    public SchedulesListData result;
}
