/*
 * Tip reply whose JSON "result" object goes into the differently named field scheduleTipsData.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class ScheduleTipsResponse extends BasicResponseJSON{

    @SerializedName("result")
    public ScheduleTipsData scheduleTipsData;
}
