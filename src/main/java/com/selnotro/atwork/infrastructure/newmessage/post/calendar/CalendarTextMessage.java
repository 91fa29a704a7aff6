/*
 * Turns a calendar notification into a receiver-side chat message that shows one line of text.
 * newMessage copies the addressing and member lists from the notify and builds content from its
 * operation. That content is also the session title. The message has no chat body for sending, is
 * counted but not notified, and gives an empty search string.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.CalendarNotifyMessage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalendarTextMessage extends ChatPostMessage {

    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("content")
    public String content;

    /**
     * Not exposed for serialization; newMessage replaces both with the notify's own lists.
     */
    public List<CalendarNotifyMessage.Members> quitMembers = new ArrayList<>();
    public List<CalendarNotifyMessage.Members> updateMembers = new ArrayList<>();

    @Override
    public Map<String, Object> getChatBody() {
        // Throws on any call; these messages are built only by newMessage.
        throw new UnsupportedOperationException();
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
    public ChatPostMessage.ChatType getChatType() {
        return ChatType.CALENDAR_TEXT_NOTICE;
    }

    public static CalendarTextMessage newMessage(CalendarNotifyMessage notify){
        CalendarTextMessage resultMsg= new CalendarTextMessage();
        // Appends the current time in milliseconds, so id abc at 1000 ms gives abc1000. Two builds
        // from one notify in different milliseconds therefore get different ids.
        resultMsg.deliveryId=notify.deliveryId+System.currentTimeMillis();
        resultMsg.deliveryTime=notify.deliveryTime;
        resultMsg.content = getContent(notify);
        resultMsg.mBodyType =BodyType.CalendarText;
        resultMsg.from = notify.from;
        resultMsg.mToType = notify.mToType;
        resultMsg.to = notify.to;
        resultMsg.chatSendType = ChatSendType.RECEIVER;
        resultMsg.chatStatus = ChatStatus.Sended;
        resultMsg.mFromDomain = notify.mFromDomain;
        resultMsg.mToDomain = notify.mToDomain;
        resultMsg.quitMembers = notify.quitMembers;
        resultMsg.updateMembers = notify.updateMembers;
        return resultMsg;
    }

    /**
     * Chooses a sentence by mOperation and fills in the owner name and calendar summary; an
     * unknown operation leaves the empty string.
     */
    private static String getContent(CalendarNotifyMessage notifyMsg){
        String result="";
        switch (notifyMsg.mOperation){
            case "calendar_share":
                result=notifyMsg.owner.name+"将日历“"+notifyMsg.calendarSummary+"”共享给你，你可以在该日历下查看日程详情，可前往日程查看。";
                break;
            case "calendar_delete":
                result=notifyMsg.owner.name+"将日历“"+notifyMsg.calendarSummary+"”删除";
                break;
            case "calendar_quit":
                // Only the first quit member is used, because the loop breaks at once. With no
                // quit members, the text says the owner removed you, as in calendar_remove.
                if(!notifyMsg.quitMembers.isEmpty()){
                    for (CalendarNotifyMessage.Members quitMembers :
                            notifyMsg.quitMembers) {
                        result=quitMembers.name+"退出日历“"+notifyMsg.calendarSummary+"”";
                        break;
                    }
                }else{
                    result=notifyMsg.owner.name+"将你从日历“"+notifyMsg.calendarSummary+"”中移除";
                }

                break;
            case "calendar_remove":
                result=notifyMsg.owner.name+"将你从日历“"+notifyMsg.calendarSummary+"”中移除";
                break;
            case "calendar_update":
                // Each member rebuilds the text, so the last member's role decides it. A role
                // other than admin, viewer or anonymous leaves the sentence without a role suffix,
                // and an empty list leaves the empty string.
                if(!notifyMsg.updateMembers.isEmpty()){
                    for (CalendarNotifyMessage.Members members:
                         notifyMsg.updateMembers) {
                        result=notifyMsg.owner.name+"将日历“"+notifyMsg.calendarSummary+"”共享给你的权限修改为";
                        switch (members.role){
                            case "admin":
                                result+="“可编辑”";
                                break;
                            case "viewer":
                                result+="“可查看”";
                                break;
                            case "anonymous":
                                result+="“仅查看闲忙状态”";
                                break;
                        }
                    }
                }
                break;
        }
        return result;
    }

    @Override
    public String getSessionShowTitle() {
        // Shows the generated notice text as the session title.
        return content;
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }
}
