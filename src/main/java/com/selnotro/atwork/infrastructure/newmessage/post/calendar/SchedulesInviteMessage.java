/*
 * Turns a schedule notification into a receiver-side chat card for a schedule invite or change.
 * newMessage copies the schedule fields, addressing and reminder from the notify and sets status
 * to init. checkShowInvite then sets showInvite, after which getTitle builds the title and may
 * override showInvite. ToSchedulesListData maps a stored message back into the schedule list
 * model. The message has no outgoing body, is counted but not notified, shows its title in the
 * session list and gives an empty search string.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchedulesInviteMessage extends ChatPostMessage {

    /**
     * Used as the middle part of every deliveryId built in newMessage.
     */
    public static String SCHEDULE_INVITE = "SCHEDULE_INVITE";
    //日程标题
    @Expose
    @SerializedName("summary")
    public String summary;
    //开始日期
    @Expose
    @SerializedName("begin_date")
    public long beginDate;
    //结束日期
    @Expose
    @SerializedName("end_date")
    public long endDate;
    //开始时间
    @Expose
    @SerializedName("begin_time")
    public long beginTime;
    //结束时间
    @Expose
    @SerializedName("end_time")
    public long endTime;
    //提醒时间戳
    @Expose
    @SerializedName("schedule_notice_date")
    public long noticeDate;
    //日程地点
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("description")
    public String description;

    //日程发起人名称
    @Expose
    @SerializedName("owner_name")
    public String ownerName;
    //日程发起人id
    @Expose
    @SerializedName("owner_id")
    public String ownerId;
    //重复类型
    @Expose
    @SerializedName("repeat_type")
    public String repeatType;
    //日程id
    @Expose
    @SerializedName("id")
    public String scheduleId;
    //日程状态
    @Expose
    @SerializedName("status")
    public String status;
    //是否全天（0是，1否）
    @Expose
    @SerializedName("full_time")
    public int fullTime;
    //日程跨天数
    @Expose
    @SerializedName("span_days")
    public int spanDays = 0;
    //更改的内容，
    //summary 标题  location 地点 description 备注 repeat_type 重复类型 schedule_discussion 群id 。。
    @Expose
    @SerializedName("changes")
    public List<String> scheduleChanges = new ArrayList<>();

    @Expose
    @SerializedName("attachments")
    public List<String> attachments = new ArrayList<>();

    @Override
    public Map<String, Object> getChatBody() {
        throw new UnsupportedOperationException();
    }

    //日程提前提醒的秒数
    @Expose
    @SerializedName("schedule_remind_before_seconds")
    public long scheduleRemindSeconds;

    /**
     * Defaults to true; newMessage sets it from checkShowInvite, and getTitle may then turn it off
     * or back on.
     */
    @Expose
    @SerializedName("show_invite")
    public boolean showInvite = true;

    /**
     * Produced by getTitle and returned as the session title.
     */
    @Expose
    @SerializedName("title")
    public String title;

    /**
     * Fields are set in a fixed order: showInvite is set before getTitle runs, so getTitle's own
     * setting of showInvite wins. Owner id and name stay unset when notify.owner is null, and the
     * remind seconds stay 0 when notify.reminder is null.
     */
    public static SchedulesInviteMessage newMessage(SchedulesNotifyMessage notify) {
        SchedulesInviteMessage resultMsg = new SchedulesInviteMessage();
        resultMsg.deliveryTime = notify.deliveryTime;
        resultMsg.mBodyType = BodyType.ScheduleInvite;
        resultMsg.from = notify.from;
        resultMsg.mToType = notify.mToType;
        resultMsg.to = notify.to;
        resultMsg.chatSendType = ChatSendType.RECEIVER;
        resultMsg.chatStatus = ChatStatus.Sended;
        resultMsg.mFromDomain = notify.mFromDomain;
        resultMsg.mToDomain = notify.mToDomain;
        resultMsg.summary = notify.scheduleSummary;
        resultMsg.beginDate = notify.scheduleBeginDate;
        resultMsg.endDate = notify.scheduleEndDate;
        resultMsg.beginTime = notify.scheduleBeginTime;
        resultMsg.endTime = notify.scheduleEndTime;
        resultMsg.location = notify.scheduleLocation;
        resultMsg.description = notify.scheduleDescription;
        resultMsg.scheduleId = notify.ownerScheduleId;
        resultMsg.status = "init";
        resultMsg.spanDays = notify.spanDays;
        if (notify.owner != null) {
            resultMsg.ownerId = notify.owner.userId;
            resultMsg.ownerName = notify.owner.name;
        }
        resultMsg.repeatType = notify.repeatType;
        resultMsg.showInvite = checkShowInvite(notify);
        resultMsg.attachments = notify.attachments;
        resultMsg.noticeDate = notify.schedulesNoticeDate;
        if (notify.reminder != null) {
            resultMsg.scheduleRemindSeconds = notify.reminder.remindBeforeSeconds;
        }
        resultMsg.title = getTitle(resultMsg, notify);


        // Joins the schedule id, the SCHEDULE_INVITE text and the current milliseconds, so s1 at
        // 5000 ms gives s1SCHEDULE_INVITE5000. Repeated notices for one schedule get distinct ids
        // unless they are built in the same millisecond.
        resultMsg.deliveryId = notify.ownerScheduleId + SCHEDULE_INVITE + System.currentTimeMillis();
        // Keeps the default empty list when the notify has no changes or scheduleChanges is null.
        if (notify.scheduleChanges != null && !notify.scheduleChanges.isEmpty()) {
            resultMsg.scheduleChanges = notify.scheduleChanges;
        }
        // Stored inverted: an all-day schedule is 0 and any other is 1, matching getFullTime.
        if (notify.scheduleFullTime) {
            resultMsg.fullTime = 0;
        } else {
            resultMsg.fullTime = 1;
        }

        return resultMsg;
    }

    /**
     * Copies summary, id, dates, times, location, description and repeat type, and wraps the owner
     * id and name in a new SchedulesOwnerData. Status, changes and attachments are not carried
     * over.
     */
    public static SchedulesListData ToSchedulesListData(SchedulesInviteMessage message) {
        SchedulesListData d = new SchedulesListData();
        d.summary = message.summary;
        d.scheduleId = message.scheduleId;
        d.beginDate = message.beginDate;
        d.endDate = message.endDate;
        d.beginTime = message.beginTime;
        d.endTime = message.endTime;
        d.location = message.location;
        d.description = message.description;
        d.repeatType = message.repeatType;

        SchedulesOwnerData data = new SchedulesOwnerData();
        data.userId = message.ownerId;
        data.name = message.ownerName;
        d.ownerData = data;

        return d;
    }

    /**
     * Shows the invite when the notify has no change list at all or its operation is
     * schedule_invite. Otherwise it hides it, so an update with changes [location] gives false.
     */
    private static boolean checkShowInvite(SchedulesNotifyMessage notify) {

        if(notify.scheduleChanges == null) {
            return true;
        }

        if(notify.mOperation.equals("schedule_invite")) {
            return true;
        }

        return false;
    }

    /**
     * For any operation other than schedule_invite, the name starts as the operator's, may gain a
     * sharer label and a creator possessive, and the wording then comes from the change list. For
     * schedule_invite, the title is the owner's name, or the operator's name when owner is null,
     * followed by the invite suffix, and showInvite is forced back to true.
     */
    private static String getTitle(SchedulesInviteMessage resultMsg, SchedulesNotifyMessage notify) {
        String owerName = notify.scheduleOperator.name;
        // Read once here and compared against the owner and creator ids below.
        String currentUserId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);
        if (!notify.mOperation.equals("schedule_invite")) {
            //如果是协作人新建了一个日程，创建人显示协作人名字而不是日程拥有者
            if ("add".equals(notify.opsType) && null != notify.scheduleCreator) {
                owerName = notify.scheduleCreator.name;
                // An add by a creator who is not the owner, seen by the owner, returns early with
                // the sharer-labelled operator name, a new-schedule sentence and the invite
                // hidden.
                if (notify.owner.userId.equals(currentUserId)) {
                    if (!notify.scheduleCreator.userId.equals(notify.owner.userId)) {
                        owerName = "日历共享人" + notify.scheduleOperator.name;
                        resultMsg.showInvite = false;
                        return owerName + "发起了一个新的日程";
                    }
                }
            }

            String creator = "";

            // Three cases. If the current user is the owner and the operator is not the creator,
            // the name gets the calendar-sharer label. If the current user is the owner or the
            // operator created the schedule otherwise, the name is kept. If neither holds, the
            // name gets the schedule-sharer label plus the creator's name as a possessive. Both
            // labelled cases hide the invite.
            if (null != notify.scheduleCreator) {
                if (currentUserId.equals(notify.owner.userId) || notify.scheduleCreator.userId.equals(notify.scheduleOperator.userId)) {
                    if (LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication).equals(notify.owner.userId)) {
                        if (!notify.scheduleCreator.userId.equals(notify.scheduleOperator.userId)) {
                            owerName = "日历共享人" + notify.scheduleOperator.name;
                            resultMsg.showInvite = false;
                        }
                    }
                } else {
                    //非拥有者和协作人修改的
                    owerName = "日程共享人" + notify.scheduleOperator.name;
                    creator = notify.scheduleCreator.name + "的";
                    resultMsg.showInvite = false;
                }
            }

            // A single change picks a phrase by its key, so [location] gives the location-change
            // sentence. Several changes, an unknown key, or a null or empty list give the generic
            // schedule wording.
            if (notify.scheduleChanges != null && !notify.scheduleChanges.isEmpty()) {
                if (notify.scheduleChanges.size() > 1) {
                    return owerName + "修改了" + creator + "日程";
                } else {
                    String change = notify.scheduleChanges.get(0);
                    switch (change) {
                        case "summary":
                            return owerName + "修改了" + creator + "日程标题";
                        case "description":
                            return owerName + "修改了" + creator + "日程备注";
                        case "location":
                            return owerName + "修改了" + creator + "日程地点";
                        case "attachments":
                            return owerName + "修改了" + creator + "日程附件";
                        case "repeat_type":
                            return owerName + "修改了" + creator + "日程重复类型";
                        case "schedule_discussion":
                            return owerName + "修改了" + creator + "日程群";
                        case "schedule_time":
                            return owerName + "修改了" + creator + "日程时间";
                        case "schedule_date":
                            return owerName + "修改了" + creator + "日程日期";
                        case "schedule_member":
                            return owerName + "修改了" + creator + "日程参与者";
                        case "schedule_reminder":
                            return owerName + "修改了" + creator + "日程提醒";
                        default:
                            return owerName + "修改了" + creator + "日程";
                    }
                }
            }

            return owerName + "修改了" + creator + "日程";


        } else {
            String organizerName = owerName;
            if (notify.owner != null) {
                organizerName = notify.owner.name;
            }
            resultMsg.showInvite = true;
            return organizerName + "的日程邀请";
        }
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return false;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.SCHEDULE_INVITE_NOTICE;
    }

    /**
     * Reverses the stored encoding: 0 means all-day and returns true; any other value, including
     * 1, returns false.
     */
    public static boolean getFullTime(int fullTime) {
        switch (fullTime) {
            case 0:
                return true;
        }

        return false;
    }

    @Override
    public String getSessionShowTitle() {
        // Shows the title built by getTitle.
        return title;
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }
}
