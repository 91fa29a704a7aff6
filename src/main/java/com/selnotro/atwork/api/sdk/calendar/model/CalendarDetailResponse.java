/*
 * Wraps the server's single-calendar reply: Gson fills the base response fields and puts the JSON
 * "result" object into one calendar detail.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.google.gson.annotations.SerializedName;

public class CalendarDetailResponse extends BasicResponseJSON{
    @SerializedName("result")
    public CalendarDetailData result;
}
