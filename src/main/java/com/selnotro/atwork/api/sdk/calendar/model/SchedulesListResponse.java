/*
 * Schedule list reply: the base response fields plus the JSON "result" array read by Gson into
 * schedule entries in server order.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchedulesListResponse extends BasicResponseJSON{
    @SerializedName("result")
    public ArrayList<SchedulesListData> result;
}
