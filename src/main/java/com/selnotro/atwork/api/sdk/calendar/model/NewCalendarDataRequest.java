/*
 * Body for creating a calendar: Gson sends its colour, description, summary, default flag and
 * share entries under these JSON keys.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewCalendarDataRequest {

    @SerializedName("color")
    public String color;

    @SerializedName("description")
    public String description;

    @SerializedName("summary")
    public String summary;

    /**
     * Starts as false, so a new calendar is not the default unless the caller sets it, and the
     * false value is still sent.
     */
    @SerializedName("is_default")
    public boolean isDefault = false;

    @SerializedName("shares")
    public ArrayList<CalendarSharesData> shares;

}
