/*
 * Stores whether a schedule reminder is on and how far ahead it fires, read from JSON. Parcel
 * carries it as one byte for the flag followed by one long.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 日程提醒
 */
public class SchedulesReminderData implements Parcelable, Serializable {


    @SerializedName("remind")
    public boolean remind = false; //	boolean	false 开启为 true 关闭为false



    @SerializedName("remind_before_seconds")
    public long remindBeforeSeconds = 0; //提醒提前时间



    public SchedulesReminderData() {

    }


    protected SchedulesReminderData(Parcel in) {
        // Reads in write order, flag first; any non-zero byte counts as true, which matches the 1
        // or 0 that writeToParcel writes.
        remind = in.readByte() != 0;
        remindBeforeSeconds = in.readLong();
    }

    public static final Creator<SchedulesReminderData> CREATOR = new Creator<SchedulesReminderData>() {
        @Override
        public SchedulesReminderData createFromParcel(Parcel in) {
            return new SchedulesReminderData(in);
        }

        @Override
        public SchedulesReminderData[] newArray(int size) {
            return new SchedulesReminderData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (remind ? 1 : 0));
        dest.writeLong(remindBeforeSeconds);
    }
}
