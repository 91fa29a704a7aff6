/*
 * Describes one calendar group as decoded by Gson from the JSON keys named in its SerializedName
 * annotations, and carries it across Android Parcels. Fields default to empty strings, zero times
 * and false, except calendarDisabled, which defaults to true. The group's owner is nested as a
 * parcelled CalendarOwnerData. Two static valueOf helpers convert between booleans and 1/0 codes.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 日历组信息
 */

public class CalendarDetailData implements Parcelable{

    //日历组id
    @SerializedName("calendar_id")
    public String calendarId = "";

    //域id
    @SerializedName("domain_id")
    public String domainId = "";

    //颜色
    @SerializedName("color")
    public String color = "";

    //描述
    @SerializedName("description")
    public String description = "";

    //名称
    @SerializedName("summary")
    public String summary = "";

    //创建日期
    @SerializedName("create_time")
    public long createTime = 0;

    //更新日期
    @SerializedName("modify_time")
    public long modifyTime = 0;

    //无效
    @SerializedName("disabled")
    public boolean disabled = false;

    //所有者的名字
    @SerializedName("ownerName")
    public String ownerName = "";

    //所有者ID
    @SerializedName("owner_user_id")
    public String ownerUserId = "";

    //共享用户集合
    @SerializedName("shares")
    public ArrayList<CalendarSharesData> shares;

    //组内所有者的信息
    @SerializedName("owner")
    public CalendarOwnerData owner;

    //日历拥有者userId
    @SerializedName("userId")
    public String userId = "";

    //是否是订阅
    @SerializedName("calendarDisabled")
    public boolean calendarDisabled = true;

    //刷新时间
    @SerializedName("refreshTime")
    public long refreshTime = 0;


    /**
     * Gson creates instances through this constructor, so keys absent from the JSON keep the field
     * defaults above.
     */
    public CalendarDetailData(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each boolean comes back from
     * one byte, with any nonzero byte meaning true. shares is not part of this layout, so it stays
     * null in a copy rebuilt from a parcel.
     */
    protected CalendarDetailData(Parcel in) {
        calendarId = in.readString();
        domainId = in.readString();
        color = in.readString();
        description = in.readString();
        summary = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        disabled = in.readByte() != 0;
        ownerName = in.readString();
        ownerUserId = in.readString();
        owner = in.readParcelable(CalendarOwnerData.class.getClassLoader());
        userId = in.readString();
        calendarDisabled = in.readByte() != 0;
        refreshTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(calendarId);
        dest.writeString(domainId);
        dest.writeString(color);
        dest.writeString(description);
        dest.writeString(summary);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeString(ownerName);
        dest.writeString(ownerUserId);
        // The owner is written together with its class name so that the reader can rebuild it
        // through CalendarOwnerData's class loader. A null owner reads back as null.
        dest.writeParcelable(owner, flags);
        dest.writeString(userId);
        dest.writeByte((byte) (calendarDisabled ? 1 : 0));
        dest.writeLong(refreshTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * parcel.
     */
    public static final Creator<CalendarDetailData> CREATOR = new Creator<CalendarDetailData>() {
        @Override
        public CalendarDetailData createFromParcel(Parcel in) {
            return new CalendarDetailData(in);
        }

        @Override
        public CalendarDetailData[] newArray(int size) {
            return new CalendarDetailData[size];
        }
    };


    /**
     * Converts a flag to its int code, for example true gives 1 and false gives 0.
     */
    public static int valueOf(boolean flag) {
        return flag ? 1 : 0;
    }

    /**
     * Only 1 maps to true, so 0, 2 and -1 all give false.
     */
    public static boolean valueOf(int code) {
        return code == 1 ? true : false;
    }

}
