/*
 * Builds a received text chat message from a schedule notification, copying routing fields across
 * and composing a Chinese sentence that says what the schedule operator did. newMessage is the
 * entry point and calls getContent. getContent reads the logged-in user id and picks wording from
 * the notification's operation string, the creator, operator and owner ids, and the members. The
 * result is counted but raises no notification, and it has no chat body.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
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

public class SchedulesTextMessage extends ChatPostMessage {

    /**
     * Starts empty and newMessage does not fill it.
     */
    public List<SchedulesNotifyMessage.Members> members = new ArrayList<>();

    @SerializedName("content")
    @Expose
    public String content;

    @SerializedName("operation")
    @Expose
    public String mOperation;

    @SerializedName("id")
    @Expose
    public String scheduleId;


    @Override
    public ChatType getChatType() {
        return ChatPostMessage.ChatType.SCHEDULE_TEXT_NOTICE;
    }

    @Override
    public String getSessionShowTitle() {
        // The composed sentence doubles as the session title, so an unknown operation gives an
        // empty title.
        return content;
    }


    @Override
    public Map<String, Object> getChatBody() {
        // Always throws, so nothing may ask this message type for a body map.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getSearchAbleString() {
        // An empty string means search text never matches this message.
        return "";
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return false;
    }

    public static SchedulesTextMessage newMessage(SchedulesNotifyMessage schedulesNotifyMessage) {
        SchedulesTextMessage message = new SchedulesTextMessage();
        // Appending the current millisecond time makes the id differ from the notification's id,
        // e.g. "d1" + 1234 gives "d11234".
        message.deliveryId = schedulesNotifyMessage.deliveryId + System.currentTimeMillis();
        message.deliveryTime = schedulesNotifyMessage.deliveryTime;
        message.mBodyType = BodyType.ScheduleText;
        message.from = schedulesNotifyMessage.from;
        message.mToType = schedulesNotifyMessage.mToType;
        message.to = schedulesNotifyMessage.to;
        // Marked as received and already sent, so it is shown as incoming.
        message.chatSendType = ChatSendType.RECEIVER;
        message.chatStatus = ChatStatus.Sended;
        message.mFromDomain = schedulesNotifyMessage.mFromDomain;
        message.mToDomain = schedulesNotifyMessage.mToDomain;
        message.content = getContent(schedulesNotifyMessage);
        message.mOperation = schedulesNotifyMessage.mOperation;
        // The schedule id comes from the notification's ownerScheduleId.
        message.scheduleId = schedulesNotifyMessage.ownerScheduleId;

        return message;
    }

    private static String getContent(SchedulesNotifyMessage schedulesNotifyMessage) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);
        String content = schedulesNotifyMessage.scheduleOperator.name;
        // A switch on a null string throws NullPointerException. An unrecognised operation gives
        // an empty string.
        switch (schedulesNotifyMessage.mOperation) {
            case "schedule_update":
                return content + "修改了日程";
            case "schedule_remove":
                // When creator and operator are the same, the prefix is just the operator's name.
                // Otherwise it names the operator as calendar sharer acting for the creator.
                if (schedulesNotifyMessage.scheduleCreator.userId.equals(schedulesNotifyMessage.scheduleOperator.userId)) {

                } else {
                    content = "日历共享人" + schedulesNotifyMessage.scheduleOperator.name + "代" + schedulesNotifyMessage.scheduleCreator.name;
                }
                content += "将你从日程“" + schedulesNotifyMessage.scheduleSummary + "”中移除";
                return content;
            case "schedule_delete":
                // If the login user is the creator, operator or owner, control drops to the
                // deletion wording below. Anyone else gets the removal wording and returns early.
                if (schedulesNotifyMessage.scheduleCreator.userId.equals(userId) || schedulesNotifyMessage.scheduleOperator.userId.equals(userId) || schedulesNotifyMessage.owner.userId.equals(userId)) {

                } else {
                    // the login user is neither creator, operator nor owner: shown as a removal
                    if (!schedulesNotifyMessage.scheduleCreator.userId.equals(schedulesNotifyMessage.scheduleOperator.userId)) {
                        content = "日历共享人" + schedulesNotifyMessage.scheduleOperator.name + "代" + schedulesNotifyMessage.scheduleCreator.name;
                    }

                    return content + "将你从日程“" + schedulesNotifyMessage.scheduleSummary + "”中移除";
                }

                // Here the login user is creator, operator or owner. If the creator deleted it,
                // the prefix stays the operator's name. If the login user is the creator, only the
                // sharer is named. Otherwise the sharer is named as acting for the creator.
                if (!schedulesNotifyMessage.scheduleCreator.userId.equals(schedulesNotifyMessage.scheduleOperator.userId)) {
                    if (schedulesNotifyMessage.scheduleCreator.userId.equals(LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication))) {
                        content = "日历共享人" + schedulesNotifyMessage.scheduleOperator.name;
                    } else {
                        content = "日历共享人" + schedulesNotifyMessage.scheduleOperator.name + "代" + schedulesNotifyMessage.scheduleCreator.name;
                    }

                }

                return content + "删除了日程“" + schedulesNotifyMessage.scheduleSummary + "”";
            case "schedule_reject":
                // Each member whose id differs from the operator's overwrites the prefix, so the
                // last such member wins: with members A (the operator), B and C, the name used is
                // C.
                for (SchedulesNotifyMessage.Members members : schedulesNotifyMessage.members) {

                    // With no members, or only the operator among them, the prefix stays the
                    // operator's plain name.
                    if (!members.userId.equals(schedulesNotifyMessage.scheduleOperator.userId)) {
                        content = "日历共享人" + schedulesNotifyMessage.scheduleOperator.name + "代" + members.name;
                    }
                }
                return content + "拒绝了日程“" + schedulesNotifyMessage.scheduleSummary + "”";
            case "schedule_review":
                // Review uses the same deletion wording. The sharer label is added only when the
                // operator is not the creator.
                if (schedulesNotifyMessage.scheduleCreator.userId.equals(schedulesNotifyMessage.scheduleOperator.userId)) {

                } else {
                    content = "日历共享人" + schedulesNotifyMessage.scheduleOperator.name;
                }
                return content + "删除了日程“" + schedulesNotifyMessage.scheduleSummary + "”";
            default:
                return "";
        }

    }
}
