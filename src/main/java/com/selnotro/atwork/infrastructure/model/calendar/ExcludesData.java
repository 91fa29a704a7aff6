/*
 * Gson wrapper for the JSON excludes array. The list starts empty, so it is non-null when the key
 * is absent.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 日程数据,出去Event
 */

public class ExcludesData {

    @SerializedName("excludes")
    public ArrayList<ExcludeBaseData> excludes = new ArrayList<ExcludeBaseData>();

}
