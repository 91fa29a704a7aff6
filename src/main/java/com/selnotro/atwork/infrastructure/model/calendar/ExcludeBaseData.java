/*
 * Holds one begin/end pair read by Gson from the begin_date and end_date keys, with both values
 * defaulting to 0. It implements both Parcelable, writing begin then end as two longs, and
 * Serializable, so Java serialization can also store it. ExcludesData collects these in a list.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 日程时间信息
 */

public class ExcludeBaseData implements Parcelable, Serializable {

    @SerializedName("begin_date")
    public long beginTime = 0;

    @SerializedName("end_date")
    public long endTime = 0;

    /**
     * Reads begin and then end, the same order in which writeToParcel writes them.
     */
    protected ExcludeBaseData(Parcel in) {
        beginTime = in.readLong();
        endTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
    }

    /**
     * Gson creates instances through this constructor, so missing keys leave both times at 0.
     */
    public ExcludeBaseData() {
    }

    public static final Creator<ExcludeBaseData> CREATOR = new Creator<ExcludeBaseData>() {
        @Override
        public ExcludeBaseData createFromParcel(Parcel in) {
            return new ExcludeBaseData(in);
        }

        @Override
        public ExcludeBaseData[] newArray(int size) {
            return new ExcludeBaseData[size];
        }
    };
}
