/*
 * Holds one schedule reminder row, with Gson keys for each field, and moves it across Android
 * Parcels. The only constructor is protected and takes a Parcel, so code outside the package and
 * subclasses obtains instances through CREATOR. Fields have no initial values.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Sqlite schedule_remind 数据
 */

public class ScheduleRemindSqlData implements Parcelable{

    @SerializedName("id")
    public String scheduleId;

    @SerializedName("begin_time")
    public long beginTime;

    @SerializedName("end_time")
    public long endTime;

    @SerializedName("repeat")
    public int repeat;

    @SerializedName("repeat_type")
    public String repeatType;

    @SerializedName("remind")
    public int remind;

    @SerializedName("remind_before_seconds")
    public long remindBeforeSeconds;

    @SerializedName("effective_begin_time")
    public long effectiveBeginTime;

    @SerializedName("effective_end_time")
    public long effectiveEndTime;

    /**
     * Reads the nine values in the same order writeToParcel writes them. A string written as null
     * comes back as null.
     */
    protected ScheduleRemindSqlData(Parcel in) {
        scheduleId = in.readString();
        beginTime = in.readLong();
        endTime = in.readLong();
        repeat = in.readInt();
        repeatType = in.readString();
        remind = in.readInt();
        remindBeforeSeconds = in.readLong();
        effectiveBeginTime = in.readLong();
        effectiveEndTime = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * parcel.
     */
    public static final Creator<ScheduleRemindSqlData> CREATOR = new Creator<ScheduleRemindSqlData>() {
        @Override
        public ScheduleRemindSqlData createFromParcel(Parcel in) {
            return new ScheduleRemindSqlData(in);
        }

        @Override
        public ScheduleRemindSqlData[] newArray(int size) {
            return new ScheduleRemindSqlData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and longs are written at fixed widths, so any mismatch in order or type between
        // this method and the constructor shifts every later field.
        dest.writeString(scheduleId);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeInt(repeat);
        dest.writeString(repeatType);
        dest.writeInt(remind);
        dest.writeLong(remindBeforeSeconds);
        dest.writeLong(effectiveBeginTime);
        dest.writeLong(effectiveEndTime);
    }

}
