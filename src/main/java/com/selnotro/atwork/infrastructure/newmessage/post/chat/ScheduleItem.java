/*
 * Holds one schedule entry as it arrives in a chat message, with nested Owner and Creator records,
 * and is Serializable so it can be passed whole. Field names map to JSON keys through Gson
 * SerializedName. Fields marked Expose are the only ones a Gson set to exclude fields without
 * Expose will handle. getScheduleItemFromMap fills an instance by hand from a raw map and reads
 * only part of the fields. Excludes, create time, attendees, disabled flag, reminder and
 * attachments are never set by it.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.util.Log;

import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesReminderData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class ScheduleItem implements Serializable {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("calendar_id")
    public String calendarId;

    @Expose
    @SerializedName("schedule_id")
    public String scheduleId;

    @Expose
    @SerializedName("owner")
    public Owner owner;

    @Expose
    @SerializedName("creator")
    public Creator creator;

    @Expose
    @SerializedName("domain_id")
    public String domainId;

    @Expose
    @SerializedName("user_id")
    public String userId;

    @Expose
    @SerializedName("username")
    public String username;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("schedule_role")
    public String scheduleRole;

    @Expose
    @SerializedName("summary")
    public String summary;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("location")
    public String location;

    @Expose
    @SerializedName("repeat_type")
    public String repeatType;

    /**
     * In the map parser this and the four date and span fields below are read through
     * ChatPostMessage.getLong, not by cast.
     */
    @Expose
    @SerializedName("begin_time")
    public long beginTime;

    @Expose
    @SerializedName("end_time")
    public long endTime;

    @Expose
    @SerializedName("span_days")
    public long spanDays;

    @Expose
    @SerializedName("begin_date")
    public long beginDate;

    @Expose
    @SerializedName("end_date")
    public long endDate;

    @Expose
    @SerializedName("full_time")
    public boolean fullTime;

    /**
     * Exposed to Gson but never set by getScheduleItemFromMap, so map-parsed items keep it null.
     */
    @Expose
    @SerializedName("excludes")
    public ExcludeBaseData excludes;

    /**
     * This and the next four fields lack Expose, so an Expose-only Gson skips them, and the map
     * parser does not set them either; they keep 0, null or false.
     */
    @SerializedName("create_time")
    public long createTime = 0;

    @SerializedName("attendees")
    public ArrayList<SchedulesAttendeesData> attendees;

    @SerializedName("disabled")
    public boolean disabled = false;

    @SerializedName("reminder")
    public SchedulesReminderData reminder;

    @SerializedName("attachments")
    public ArrayList<SchedulesAttachmentsData> attachments;

    /**
     * Carries only the domain id, user id and name, a subset of Owner's fields.
     */
    public static class Creator implements Serializable {
        @Expose
        @SerializedName("domain_id")
        public String domainId;

        @Expose
        @SerializedName("user_id")
        public String userId;

        @Expose
        @SerializedName("name")
        public String name;
    }

    /**
     * Adds the schedule id, username and operator on top of what Creator carries.
     */
    public static class Owner implements Serializable {

        @Expose
        @SerializedName("schedule_id")
        public String scheduleId;

        @Expose
        @SerializedName("domain_id")
        public String domainId;

        @Expose
        @SerializedName("user_id")
        public String userId;

        @Expose
        @SerializedName("username")
        public String username;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("operator")
        public String operator;
    }

    /**
     * 解析日程消息
     */
    public static ScheduleItem getScheduleItemFromMap(Map<String, Object> map) {
        // Created before the try block, so whatever was filled before an exception is what the
        // caller gets back; the method does not return null.
        ScheduleItem item = new ScheduleItem();
        // All reads share one try: a value of the wrong type, such as a number under "id", throws
        // ClassCastException at its cast, every later field keeps its default, and the partly
        // filled item is returned.
        try {
            item.id = (String)map.get("id");

            item.calendarId = (String)map.get("calendar_id");

            item.scheduleId = (String)map.get("schedule_id");

            /*  解析owner*/
            Map<String,Object> ownerMap = (Map<String, Object>) map.get("owner");
            // A missing "owner" key leaves item.owner null instead of an empty Owner.
            if (ownerMap!=null){
                Owner owner = new Owner();
                owner.scheduleId = (String)ownerMap.get("schedule_id");

                owner.domainId = (String)ownerMap.get("domain_id");

                owner.userId = (String)ownerMap.get("user_id");

                owner.username = (String)ownerMap.get("username");

                owner.name = (String)ownerMap.get("name");

                owner.operator = (String)ownerMap.get("operator");

                item.owner = owner;
            }


            /* 解析creator*/
            Map<String,Object> creatorMap = (Map<String, Object>) map.get("creator");
            // Same as owner: no "creator" map means item.creator stays null.
            if (creatorMap!=null){
                Creator creator = new Creator();

                creator.domainId = (String)creatorMap.get("domain_id");

                creator.userId = (String)creatorMap.get("user_id");

                creator.name = (String)creatorMap.get("name");

                item.creator = creator;
            }

            item.domainId = (String)map.get("domain_id");

            item.userId = (String)map.get("user_id");

            item.username = (String)map.get("username");

            item.name = (String)map.get("name");

            item.status = (String)map.get("status");

            item.scheduleRole = (String)map.get("schedule_role");

            // Read through the shared helper rather than a cast, unlike the string fields around
            // it.
            item.fullTime = ChatPostMessage.getBoolean(map, "full_time");

            item.summary = (String)map.get("summary");

            item.description = (String)map.get("description");

            item.location = (String)map.get("location");

            // The time fields come last, so a failed cast on any earlier field leaves all of them
            // at 0.
            item.beginTime = ChatPostMessage.getLong(map, "begin_time");

            item.endTime = ChatPostMessage.getLong(map, "end_time");

            item.spanDays = ChatPostMessage.getLong(map, "span_days");

            item.beginDate = ChatPostMessage.getLong(map, "begin_date");

            item.endDate = ChatPostMessage.getLong(map, "end_date");
        } catch (Exception e){
            // Logs at debug level with the whole input map, then falls through to return the
            // partial item.
            Log.d("ARTICLE", "解析消息错误"+map.toString());
        }


        return item;
    }

}
