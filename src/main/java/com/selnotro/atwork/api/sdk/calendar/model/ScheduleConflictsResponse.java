/*
 * Conflict-check reply: the base response fields plus a "result" array with one entry per clashing
 * schedule.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScheduleConflictsResponse extends BasicResponseJSON{
    @SerializedName("result")
    public ArrayList<ScheduleConflictsData> result;
}
