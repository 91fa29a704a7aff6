/*
 * Models one schedule entry as returned in JSON, with owner, reminder, attendee, attachment and
 * exclusion data nested inside. Parcel transfer carries the scalar fields plus ownerData and
 * reminder, which are written through writeParcelable and read back with each class's loader.
 * creator, excludes, attachments, attendees, notifyDate, scheduleItemId and scheduleTypeId are not
 * parcelled and return to their initial values. The copy constructor makes a shallow copy, so
 * nested objects and lists stay shared with the source.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchedulesListData implements Parcelable {
    @SerializedName("creator")
    public SchedulesOwnerData creator;

    @SerializedName("id")
    public String id = "";

    @SerializedName("schedule_id")
    public String scheduleId = "";

    @SerializedName("calendar_id")
    public String calendarId = "";

    @SerializedName("owner")
    public SchedulesOwnerData ownerData; //日程的属主

    @SerializedName("domain_id")
    public String domainId = ""; //用来指明登录账号来自于哪个组织

    @SerializedName("user_id")
    public String userId = ""; //  ：用户id

    @SerializedName("username")
    public String username = ""; //  ：用户账号id

    @SerializedName("name")
    public String name = ""; //：用户名字

    @SerializedName("status")
    public String status = ""; //：状态

    @SerializedName("full_time")
    public boolean fullTime = false; //是否是全天事件

    @SerializedName("summary")
    public String summary = ""; //日程摘要

    @SerializedName("description")
    public String description = ""; //日程描述

    @SerializedName("location")
    public String location = ""; //日程位置

    @SerializedName("begin_time")
    public long beginTime = 0; //日程开始时间, 毫秒计

    @SerializedName("end_time")
    public long endTime = 0; //日程结束时间, 毫秒计

    @SerializedName("span_days")
    public int spanDays = 0; //横跨天数

    @SerializedName("begin_date")
    public long beginDate = 0; //日程开始日期, 毫秒计

    @SerializedName("end_date")
    public long endDate = 0; //日程结束日期, 毫秒计

    @SerializedName("accepted_date")
    public long acceptedDate = 0; //确认(或拒绝)日程日期(以最后一次为准)

    @SerializedName("repeat_type")
    public String repeatType = ""; //重复事件重复类型

    @SerializedName("disabled")
    public boolean disabled = false; //日程是否被禁用

    @SerializedName("create_time")
    public long createTime = 0; //日程创建时间

    @SerializedName("modify_time")
    public long modifyTime = 0; //最后一次更新日程的时间

    @SerializedName("schedule_role")
    public String scheduleRole = ""; //该账号对应的日程角色


    @SerializedName("reminder") //关于该日程条目的提醒数据
    public SchedulesReminderData reminder;

    @SerializedName("excludes")
    public ArrayList<ExcludeBaseData> excludes = new ArrayList<>();

    /**
     * Has no initializer, so it stays 0 until it is set from JSON or a parcel.
     */
    @SerializedName("refresh_time")
    public long refreshTime; //	服务器更新数据的时间



    /**
     * -1 means no web-supplied begin time is present. Gson constructs objects through the no-arg
     * constructor, so this default stays when the key is absent.
     */
    @SerializedName("url_begin_time")
    public long urlBeginTime = -1; //通过网页获取到的 beginTime


    /**
     * Neither parcelled nor taken over by the copy constructor, so it resets to 0 in both cases.
     */
    public long notifyDate = 0;

    @SerializedName("attachments")
    public ArrayList<SchedulesAttachmentsData> attachments;

    @SerializedName("discussion_id")
    public String discussionId;

    @SerializedName("attendees")
    public ArrayList<SchedulesAttendeesData> attendees;

    /**
     * Neither field is parcelled; the copy constructor takes only scheduleItemId, so
     * scheduleTypeId stays null in a copy.
     */
    public String scheduleItemId;
    public String scheduleTypeId;

    public SchedulesListData() {

    }

    /**
     * Field order must mirror writeToParcel exactly; booleans arrive as bytes, and any non-zero
     * byte means true.
     */
    protected SchedulesListData(Parcel in) {
        id = in.readString();
        scheduleId = in.readString();
        calendarId = in.readString();
        // Passing the owner class's loader lets the nested Parcelable be rebuilt, and a null
        // written by writeParcelable reads back as null.
        ownerData = in.readParcelable(SchedulesOwnerData.class.getClassLoader());
        domainId = in.readString();
        userId = in.readString();
        username = in.readString();
        name = in.readString();
        status = in.readString();
        fullTime = in.readByte() != 0;
        summary = in.readString();
        description = in.readString();
        location = in.readString();
        beginTime = in.readLong();
        endTime = in.readLong();
        spanDays = in.readInt();
        beginDate = in.readLong();
        endDate = in.readLong();
        acceptedDate = in.readLong();
        repeatType = in.readString();
        disabled = in.readByte() != 0;
        createTime = in.readLong();
        modifyTime = in.readLong();
        scheduleRole = in.readString();
        reminder = in.readParcelable(SchedulesReminderData.class.getClassLoader());
        refreshTime = in.readLong();
        urlBeginTime = in.readLong();
        discussionId = in.readString();
    }

    /**
     * 将传入的 schedulesListData 部分数值赋值到自身
     */
    public SchedulesListData(SchedulesListData schedulesListData) {
        // Copies references, not contents: ownerData, reminder, excludes, attachments and
        // attendees are the same objects as in the source, so changing one entry's list changes
        // the other's. creator, notifyDate and scheduleTypeId are not copied.
        id = schedulesListData.id;
        scheduleId = schedulesListData.scheduleId;
        calendarId = schedulesListData.calendarId;
        ownerData = schedulesListData.ownerData;
        domainId = schedulesListData.domainId;
        userId = schedulesListData.userId;
        username = schedulesListData.username;
        name = schedulesListData.name;
        status = schedulesListData.status;
        fullTime = schedulesListData.fullTime;
        summary = schedulesListData.summary;
        description = schedulesListData.description;
        location = schedulesListData.location;
        beginTime = schedulesListData.beginTime;
        endTime = schedulesListData.endTime;
        spanDays = schedulesListData.spanDays;
        beginDate = schedulesListData.beginDate;
        endDate = schedulesListData.endDate;
        acceptedDate = schedulesListData.acceptedDate;
        repeatType = schedulesListData.repeatType;
        discussionId = schedulesListData.discussionId;
        disabled = schedulesListData.disabled;
        createTime = schedulesListData.createTime;
        modifyTime = schedulesListData.modifyTime;
        scheduleRole = schedulesListData.scheduleRole;
        reminder = schedulesListData.reminder;
        excludes = schedulesListData.excludes;
        attachments = schedulesListData.attachments;
        attendees = schedulesListData.attendees;
        refreshTime = schedulesListData.refreshTime;
        urlBeginTime = schedulesListData.urlBeginTime;
        scheduleItemId = schedulesListData.scheduleItemId;
    }


    public static final Creator<SchedulesListData> CREATOR = new Creator<SchedulesListData>() {
        @Override
        public SchedulesListData createFromParcel(Parcel in) {
            return new SchedulesListData(in);
        }

        @Override
        public SchedulesListData[] newArray(int size) {
            return new SchedulesListData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(scheduleId);
        dest.writeString(calendarId);
        // writeParcelable accepts a null ownerData and records the concrete class so the reader
        // can rebuild it.
        dest.writeParcelable(ownerData, flags);
        dest.writeString(domainId);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(name);
        dest.writeString(status);
        // true and false travel as the bytes 1 and 0, which the reader turns back with a non-zero
        // test.
        dest.writeByte((byte) (fullTime ? 1 : 0));
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(location);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeInt(spanDays);
        dest.writeLong(beginDate);
        dest.writeLong(endDate);
        dest.writeLong(acceptedDate);
        dest.writeString(repeatType);
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(scheduleRole);
        dest.writeParcelable(reminder, flags);
        dest.writeLong(refreshTime);
        dest.writeLong(urlBeginTime);
        dest.writeString(discussionId);
    }


    /**
     * Maps true to 1 and false to 0, the same encoding used for the boolean fields in the parcel.
     */
    public static int valueOf(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Only exactly 1 gives true; 0, 2 and -1 all give false.
     */
    public static boolean valueOf(int value) {
        return value == 1;
    }


}
