/*
 * Holds a schedule notice and converts it three ways. getSchedulesNotifyMessageFromJson fills an
 * instance from a decoded JSON map. It reads the common post fields through the parent, then
 * schedule times, text, reminder, owner, attendees, attachment names, creator and operator from
 * the nested "body" map. toJsonString writes a subset of those fields as a flat JSON string whose
 * keys match NotifyMessageData, and getMessageFromNotifyMessageData rebuilds a message from that
 * subset, leaving every other field at its default. The nested static classes hold the owner,
 * attendees, reminder, attachments and the creator or operator.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 日程通知消息
 *
 */
public class SchedulesNotifyMessage extends NotifyPostMessage {

    /**
     * Values defined for the operation field; the parser stores the operation as given without
     * checking it against them.
     */
    public static final String SCHEDULES_REVIEW = "schedule_review";//日程(邀请)审核结果
    public static final String SCHEDULES_DELETE = "schedule_delete";//删除(多人)日程
    public static final String SCHEDULES_REMOVE = "schedule_remove";//删除指定日程
    public static final String SCHEDULES_INVITE = "schedule_invite";//邀请日程
    public static final String SCHEDULES_UPDATE = "schedule_update";//更新日程
    public static final String SCHEDULES_REJECT = "schedule_reject";//拒绝邀请日程
    public static final String SCHEDULES_REMIND = "schedule_remind";//日程提醒

    public static String FROM = "CALENDAR_HELPER";

    public static String BODY_TYPE = "SCHEDULE_NOTICE";

    public static final String FILE_TYPE = "file_type";
    public static final String THUMBNAIL = "thumbnail";
    public static final String MEDIA_ID = "media_id";
    public static final String SCHEDULES_SPAN_DAYS = "span_days";

    /**
     * ops_type is stored raw in opsType; the OPS_TYPE_* strings are the values defined for it
     * here.
     */
    public static final String OPS_TYPE = "ops_type";

    public static final String OPS_TYPE_ADD = "add";
    public static final String OPS_TYPE_UPDATE = "update";
    public static final String OPS_TYPE_DELETE = "delete";
    public static final String OPS_TYPE_REJECT = "reject";

    public static final String SCHEDULE_OWNER = "owner";

    /**
     * OWNER_* keys equal NAME, AVATAR, USER_ID, DOMAIN_ID and USERNAME, which the parser uses on
     * the owner map. The one exception is schedule_id, which it reads from the body itself rather
     * than from the owner.
     */
    public static final String OWNER_SCHEDULE_ID = "schedule_id";
    public static final String OWNER_NAME = "name";
    public static final String OWNER_AVATAR = "avatar";
    public static final String OWNER_ID = "user_id";
    public static final String OWNER_DOMAIN = "domain_id";
    public static final String OWNER_USERNAME = "username";

    public static final String SCHEDULES_NOTICE_DATE = "notice_date";

    public static final String SCHEDULES_FULL_TIME = "full_time";

    public static final String SCHEDULES_BEGIN_DATE = "begin_date";

    public static final String SCHEDULES_END_DATE = "end_date";

    public static final String SCHEDULES_BEGIN_TIME = "begin_time";

    public static final String SCHEDULES_END_TIME = "end_time";

    public static final String SCHEDULES_SUMMARY = "summary";

    public static final String SCHEDULES_LOCATION = "location";

    public static final String SCHEDULES_DESCRIPTION = "description";

    public static final String SCHEDULES_REMINDER = "reminder";

    public static final String SCHEDULES_REMIND_BOOL = "remind";

    public static final String SCHEDULES_REMIND_SECONDS = "remind_before_seconds";

    public static final String SCHEDULES_ATTACHMENTS = "attachments";

    public static final String SCHEDULES_REPEAT_TYPE = "repeat_type";
    /**
     * The changes list is stored as plain strings, and these constants give the item names defined
     * for it. SCHEDULES_CHANGES_REPEAT_TYPE reuses SCHEDULES_REPEAT_TYPE, so both are
     * "repeat_type".
     */
    public static final String SCHEDULES_CHANGES = "changes";
    public static final String SCHEDULES_CHANGES_SUMMARY = "summary";
    public static final String SCHEDULES_CHANGES_LOCATION = "location";
    public static final String SCHEDULES_CHANGES_REPEAT_TYPE = SCHEDULES_REPEAT_TYPE;
    public static final String SCHEDULES_CHANGES_ATTACHMENTS = "attachments";
    public static final String SCHEDULES_CHANGES_SCHEDULE_TIME = "schedule_time";
    public static final String SCHEDULES_CHANGES_DESCRIPTION = "description";
    public static final String SCHEDULES_CHANGES_SCHEDULE_DATE = "schedule_date";
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER = "schedule_member";
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER_ADD = "member_add";//日程成员变动：新增
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER_DEL = "member_del";//日程成员变动：删除
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER_UPDATE = "member_update";//日程成员变动：调整
    public static final String SCHEDULES_CHANGES_SCHEDULE_REMINDER = "schedule_reminder";//日程提醒
    public static final String SCHEDULES_CHANGES_DISCUSSION = "schedule_discussion";//日程讨论


    /**
     * Attendees arrive under the key "attendees", not "members" as in the calendar notice.
     */
    public static final String MEMBERS = "attendees";

    public static final String SCHEDULES_CREATOR = "creator";

    public static final String SCHEDULES_OPERATOR = "operator";

    public static final String DOMAIN_ID = "domain_id";
    public static final String USERNAME = "username";

    /**
     * STATUS_* are the strings defined for an attendee's status field, which the parser copies
     * without checking.
     */
    public static final String STATUS = "status";
    public static final String STATUS_INIT = "init";//发起邀请，等待验证，发起者默认该状态
    public static final String STATUS_ALL_ACCEPT = "all_accepted";//所有参会人员都邀请成功
    public static final String STATUS_ACCEPT = "accepted";//参与人接受
    public static final String STATUS_PENDING = "pending";//参与人等待验证
    public static final String STATUS_REFUSE = "rejected";//参与人拒绝


    public static final String NAME = "name";
    public static final String AVATAR = "avatar";
    public static final String USER_ID = "user_id";
    public static final String OPERATION = "operation";

    public static String SCHEDULE_REMIND_NOTIFY = "SCHEDULE_REMIND_NOTIFY";

    public static final String SIZE = "size";


    /**
     * Scalar fields start at 0, false or "", but the JSON parser overwrites each one. For a
     * missing string key the cast yields null, so a body with no location leaves scheduleLocation
     * null rather than "".
     */
    public String ownerScheduleId;//当前用户日程id
    public long schedulesNoticeDate = 0;//通知日期
    public boolean scheduleFullTime = false;//是否全天
    public long scheduleBeginDate = 0;//开始日期
    public long scheduleEndDate = 0;//结束日期
    public long scheduleBeginTime = 0;//开始时间
    public long scheduleEndTime = 0;//结束时间
    public int spanDays = 0;//跨天数
    public String scheduleSummary = "";//日程标题
    public String scheduleLocation = "";//日程地点
    public String scheduleDescription = "";//日程描述
    public String repeatType;//重复类型
    /**
     * Never null after construction. The JSON parser replaces it only when a reminder map is
     * present; otherwise remind stays false and remindBeforeSeconds stays -1.
     */
    public ScheduleReminder reminder = new ScheduleReminder();//日程提醒
    public String mOperation;//日程操作

    public Owner owner;//发起人
    public List<Members> members = new ArrayList<>();//日程参与成员
    /**
     * Replaced by whatever ChatPostMessage.getStringList returns during JSON parsing.
     */
    public List<String > scheduleChanges = new ArrayList<>();//变化项

    public String opsType;//操作类型

    public List<String> attachments = new ArrayList<>();

    /**
     * Stays a non-null empty holder with null fields when the body carries no creator;
     * scheduleOperator below behaves the same way for the operator.
     */
    public ScheduleMember scheduleCreator = new ScheduleMember();

    public ScheduleMember scheduleOperator = new ScheduleMember();

    /**
     * Copies only the fields that NotifyMessageData carries. spanDays, repeatType, operation,
     * owner, attendees, changes, attachments, creator and operator keep their defaults, so owner
     * is null and remind is false.
     */
    public static SchedulesNotifyMessage getMessageFromNotifyMessageData(NotifyMessageData notifyMessageData) {
        SchedulesNotifyMessage msg = new SchedulesNotifyMessage();

        msg.ownerScheduleId = notifyMessageData.ownerScheduleId;
        msg.schedulesNoticeDate = notifyMessageData.schedulesNoticeDate;
        msg.scheduleFullTime = notifyMessageData.scheduleFullTime;
        msg.scheduleBeginDate = notifyMessageData.scheduleBeginDate;
        msg.scheduleEndDate = notifyMessageData.scheduleEndDate;
        msg.scheduleBeginTime = notifyMessageData.scheduleBeginTime;
        msg.scheduleEndTime = notifyMessageData.scheduleEndTime;
        msg.scheduleSummary = notifyMessageData.scheduleSummary;
        msg.scheduleLocation = notifyMessageData.scheduleLocation;
        msg.scheduleDescription = notifyMessageData.scheduleDescription;

        // Always true here, because the field initializer has just created the reminder.
        if (null != msg.reminder) {
            msg.reminder.remindBeforeSeconds = notifyMessageData.remindSeconds;
        }

        return msg;
    }


    /**
     * Numbers and booleans are written bare, while strings are quoted and passed through
     * escapeJson; for example, a summary Team "A" becomes "scheduleSummary":"Team \"A\"". reminder
     * must not be null, and on a message whose reminder was never filled this writes
     * "remindSeconds":-1.
     */
    public String toJsonString() {

        return "{\"ownerScheduleId\":\"" + escapeJson(ownerScheduleId) + "\", \"schedulesNoticeDate\":" + schedulesNoticeDate + ", \"scheduleFullTime\":" + scheduleFullTime + ", \"scheduleBeginDate\":" + scheduleBeginDate + ", \"scheduleEndDate\":" + scheduleEndDate + ", \"scheduleBeginTime\":" + scheduleBeginTime + ", \"scheduleEndTime\":" + scheduleEndTime + ", \"scheduleSummary\":\"" + escapeJson(scheduleSummary) + "\", \"scheduleLocation\":\"" + escapeJson(scheduleLocation) + "\", \"scheduleDescription\":\"" + escapeJson(scheduleDescription) + "\", \"remindSeconds\":" + reminder.remindBeforeSeconds + "}";
    }

    // 转义字符串值中的 JSON 特殊字符，null 仍输出为 "null"
    private static String escapeJson(String value) {
        // The text null lands inside the quotes that toJsonString adds, so a null ownerScheduleId
        // is written as "ownerScheduleId":"null". Gson reads that back as the four-letter string,
        // not as a Java null.
        if (null == value) {
            return "null";
        }
        // Backslashes are doubled first. Doing it later would also double the backslash just added
        // before a quote, turning a"b into a\\"b instead of a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * Precondition: "body" and its "owner" entry must be maps. A missing one throws
     * NullPointerException, and a value of the wrong type throws ClassCastException. Reminder,
     * attendees, attachments, creator and operator are optional.
     */
    public static SchedulesNotifyMessage getSchedulesNotifyMessageFromJson(Map<String, Object> map){
        SchedulesNotifyMessage schedulesNotifyMessage = new SchedulesNotifyMessage();

        schedulesNotifyMessage.initPostTypeMessageValue(map);
        Map<String, Object> bodyMap = (Map<String, Object>) map.get("body");

        schedulesNotifyMessage.opsType = (String)bodyMap.get(OPS_TYPE);
        schedulesNotifyMessage.ownerScheduleId = (String) bodyMap.get(OWNER_SCHEDULE_ID);
        schedulesNotifyMessage.mOperation = (String) bodyMap.get(OPERATION);
        // Typed values are read through ChatPostMessage helpers; strings are read by a direct
        // cast.
        schedulesNotifyMessage.scheduleFullTime = ChatPostMessage.getBoolean(bodyMap, SCHEDULES_FULL_TIME);
        schedulesNotifyMessage.scheduleBeginDate = ChatPostMessage.getLong(bodyMap, SCHEDULES_BEGIN_DATE);
        schedulesNotifyMessage.scheduleEndDate = ChatPostMessage.getLong(bodyMap, SCHEDULES_END_DATE);
        schedulesNotifyMessage.scheduleBeginTime = ChatPostMessage.getLong(bodyMap, SCHEDULES_BEGIN_TIME);
        schedulesNotifyMessage.scheduleEndTime = ChatPostMessage.getLong(bodyMap, SCHEDULES_END_TIME);
        schedulesNotifyMessage.spanDays = ChatPostMessage.getInt(bodyMap, SCHEDULES_SPAN_DAYS);
        schedulesNotifyMessage.scheduleSummary = (String) bodyMap.get(SCHEDULES_SUMMARY);
        schedulesNotifyMessage.scheduleLocation = (String) bodyMap.get(SCHEDULES_LOCATION);
        schedulesNotifyMessage.scheduleDescription = (String) bodyMap.get(SCHEDULES_DESCRIPTION);
        schedulesNotifyMessage.repeatType = (String)bodyMap.get(SCHEDULES_REPEAT_TYPE);
        schedulesNotifyMessage.scheduleChanges = ChatPostMessage.getStringList(bodyMap, SCHEDULES_CHANGES);
        schedulesNotifyMessage.schedulesNoticeDate = ChatPostMessage.getLong(bodyMap, SCHEDULES_NOTICE_DATE);

        // With no reminder map the default reminder remains, so callers see remind false and
        // remindBeforeSeconds -1.
        Map reminderMap  = (Map) bodyMap.get(SCHEDULES_REMINDER);
        if (null != reminderMap) {
            ScheduleReminder reminder = new ScheduleReminder();
            reminder.remind = ChatPostMessage.getBoolean(reminderMap, SCHEDULES_REMIND_BOOL);
            reminder.remindBeforeSeconds = ChatPostMessage.getLong(reminderMap, SCHEDULES_REMIND_SECONDS);
            schedulesNotifyMessage.reminder = reminder;
        }

        // Read unconditionally, unlike every optional section below.
        Map ownerMap = (Map) bodyMap.get(SCHEDULE_OWNER);
        Owner owner=new Owner();
        owner.name = (String) ownerMap.get(NAME);
        owner.avatar = (String) ownerMap.get(AVATAR);
        owner.userId = (String) ownerMap.get(USER_ID);
        owner.domainId = (String) ownerMap.get(DOMAIN_ID);
        owner.username = (String) ownerMap.get(USERNAME);
        schedulesNotifyMessage.owner = owner;

        if (null != bodyMap.get(MEMBERS)) {

                // Each element must be a Map; an empty list leaves members empty.
                List memberList = (List) bodyMap.get(MEMBERS);
                for (int i = 0; i < memberList.size(); i++) {
                    Members members = new Members();
                    members.name = (String) ((Map) memberList.get(i)).get(NAME);
                    members.avatar = (String) ((Map) memberList.get(i)).get(AVATAR);
                    members.userId = (String) ((Map) memberList.get(i)).get(USER_ID);
                    members.domainId = (String) ((Map) memberList.get(i)).get(DOMAIN_ID);
                    members.username = (String) ((Map) memberList.get(i)).get(USERNAME);
                    members.status = (String) ((Map) memberList.get(i)).get(STATUS);
                    schedulesNotifyMessage.members.add(members);
                }

        }

        // Only each attachment's name is kept, as a string; fields such as size or media_id are
        // not read here. Each element must be a Map.
        if (null != bodyMap.get(SCHEDULES_ATTACHMENTS)) {
            List list = (List) bodyMap.get(SCHEDULES_ATTACHMENTS);
            for (int i = 0; i < list.size(); i++) {
                String data = (String) ((Map) list.get(i)).get(NAME);
                schedulesNotifyMessage.attachments.add(data);
            }
        }

        // Only name, domain id and user id are taken for the creator and the operator; avatar and
        // username are not read.
        if (null != bodyMap.get(SCHEDULES_CREATOR)) {
            Map creatorMap = (Map) bodyMap.get(SCHEDULES_CREATOR);
            ScheduleMember scheduleMember = new ScheduleMember();
            scheduleMember.name = (String) creatorMap.get(NAME);
            scheduleMember.domainId = (String) creatorMap.get(DOMAIN_ID);
            scheduleMember.userId = (String) creatorMap.get(USER_ID);
            schedulesNotifyMessage.scheduleCreator = scheduleMember;
        }

        if (null != bodyMap.get(SCHEDULES_OPERATOR)) {
            Map operatorMap = (Map) bodyMap.get(SCHEDULES_OPERATOR);
            ScheduleMember scheduleMember = new ScheduleMember();
            scheduleMember.name = (String) operatorMap.get(NAME);
            scheduleMember.domainId = (String) operatorMap.get(DOMAIN_ID);
            scheduleMember.userId = (String) operatorMap.get(USER_ID);
            schedulesNotifyMessage.scheduleOperator = scheduleMember;
        }

        return schedulesNotifyMessage;
    }

    /**
     * remindBeforeSeconds starts at -1, the value seen whenever neither a reminder map nor
     * NotifyMessageData supplied one.
     */
    public static class ScheduleReminder {
        public boolean remind;
        public long remindBeforeSeconds = -1;
    }

    public static class Owner {
        public String name;
        public String avatar;
        public String userId;
        public String domainId;
        public String username;
    }

    /**
     * status holds the attendee's raw status string as received.
     */
    public static class Members {
        public String name;
        public String avatar;
        public String userId;
        public String domainId;
        public String username;
        public String status;
    }

    /**
     * Gson-mapped attachment entry whose serialized names reuse the key constants above. The JSON
     * parser in this class keeps only the names as strings instead of building these objects.
     */
    public static class Attachments {
        @SerializedName(SIZE)
        public int size;
        @SerializedName(FILE_TYPE)
        public String fileType;
        @SerializedName(THUMBNAIL)
        public String thumbnail;
        @SerializedName(MEDIA_ID)
        public String mediaId;
        @SerializedName(NAME)
        public String name;
    }

    /**
     * Lighter identity than Owner, with only name, user id and domain id.
     */
    public static class ScheduleMember {
        public String name;
        public String userId;
        public String domainId;
    }

}
