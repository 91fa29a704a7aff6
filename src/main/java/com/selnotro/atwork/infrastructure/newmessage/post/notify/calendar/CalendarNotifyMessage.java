/*
 * Turns a decoded calendar notice (a map of JSON values) into a CalendarNotifyMessage whose owner
 * and members are plain objects. getCalendarNotifyMessageFromJson first lets the NotifyPostMessage
 * parent read the common post fields from the top-level map. It then reads operation, summary,
 * color, description and the owner from the nested "body" map. The single "members" array goes
 * into quitMembers or updateMembers depending on the operation string, so the operation has to be
 * read before the members. Owner and Members are the nested holders filled along the way.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 日历通知
 *
 */
public class CalendarNotifyMessage extends NotifyPostMessage{

    /**
     * Keys and values as they appear in the notice body. ROLE_* name role strings and CALENDAR_*
     * name operation values; only CALENDAR_QUIT and CALENDAR_UPDATE change how the parser below
     * handles members.
     */
    public static final String DOMAIN_ID = "domain_id";
    public static final String USERNAME = "username";
    public static final String CREATE_TIME = "create_time";
    public static final String MODIFY_TIME = "modify_time";
    public static final String DISABLED = "disabled";
    public static final String ROLE = "role";
    public static final String ROLE_OWNER = "owner";
    public static final String ROLE_ADMIN = "admin";
    public static final String ROLE_SHARER = "sharer";
    public static final String ROLE_ATTENDEE = "attendee";
    public static final String ROLE_ATTENDEE_ADMIN = "attendee_admin";
    public static final String ROLE_ATTENDEE_ANONYMOUS = "attendee_anonymous";
    public static final String ROLE_ATTENDEE_VIEWER = "attendee_viewer";
    public static final String ROLE_VIEWER = "viewer";
    public static final String ROLE_ANONYMOUS = "anonymous";
    public static final String CALENDAR_SHARE = "calendar_share";
    public static final String CALENDAR_UPDATE = "calendar_update";
    public static final String CALENDAR_DELETE = "calendar_delete";
    public static final String CALENDAR_QUIT = "calendar_quit";
    public static final String CALENDAR_REMOVE = "calendar_remove";

    public static String FROM = "CALENDAR_HELPER";

    public static String BODY_TYPE = "CALENDAR_NOTICE";

    public static final String CALENDAR_SUMMARY = "summary";
    public static final String CALENDAR_DESCRIPTION = "description";
    public static final String CALENDAR_COLOR = "color";
    public static final String MEMBERS = "members";
    public static final String QUIT_MEMBERS = "quit_members";
    public static final String UPDATE_MEMBERS = "update_members";
    public static final String CALENDAR_OWNER = "owner";
    public static final String NAME = "name";
    public static final String AVATAR = "avatar";
    public static final String USER_ID = "user_id";
    public static final String OPERATION = "operation";

    /**
     * Raw operation string from the body, stored as given; it decides which list receives the
     * members.
     */
    public String mOperation;
    public String calendarSummary;
    public String calendarColor;
    public String calendarDescription;

    public Owner owner;
    /**
     * Both lists start empty, so callers can iterate without null checks when no members arrive or
     * the operation is neither quit nor update. One parse fills at most one of the two lists.
     */
    public List<Members> quitMembers = new ArrayList<>();
    public List<Members> updateMembers = new ArrayList<>();

    /**
     * Precondition: map holds a "body" map, which itself holds an "owner" map. If either is
     * missing, the get on null throws NullPointerException, and a value of the wrong type under
     * any key read here throws ClassCastException.
     */
    public static CalendarNotifyMessage getCalendarNotifyMessageFromJson(Map<String, Object> map){
        CalendarNotifyMessage calendarNotifyMessage = new CalendarNotifyMessage();

        calendarNotifyMessage.initPostTypeMessageValue(map);
        Map<String, Object> bodyMap = (Map<String, Object>) map.get("body");
        calendarNotifyMessage.mOperation = (String) bodyMap.get(OPERATION);
        calendarNotifyMessage.calendarSummary = (String) bodyMap.get(CALENDAR_SUMMARY);
        calendarNotifyMessage.calendarColor = (String)bodyMap.get(CALENDAR_COLOR);
        calendarNotifyMessage.calendarDescription = (String) bodyMap.get(CALENDAR_DESCRIPTION);
        // The owner is read unconditionally, unlike the members.
        Map ownerMap = (Map) bodyMap.get(CALENDAR_OWNER);
        Owner owner=new Owner();
        owner.name = (String) ownerMap.get(NAME);
        owner.avatar = (String) ownerMap.get(AVATAR);
        owner.userId = (String) ownerMap.get(USER_ID);
        owner.domainId = (String) ownerMap.get(DOMAIN_ID);
        owner.username = (String) ownerMap.get(USERNAME);
        calendarNotifyMessage.owner = owner;

        // An absent members key leaves both lists empty. With operation calendar_quit the entries
        // go to quitMembers, with calendar_update to updateMembers; a calendar_delete notice with
        // three members fills neither list.
        if (null != bodyMap.get(MEMBERS)) {
            if (CALENDAR_QUIT.equals(calendarNotifyMessage.mOperation)) {
                // The value must be an ArrayList instance, not just any List, or this cast throws
                // ClassCastException; each element must be a Map.
                List quitMemberList = (ArrayList) bodyMap.get(MEMBERS);
                for (int i = 0; i < quitMemberList.size(); i++) {
                    Members quitMem = new Members();
                    quitMem.avatar = (String) ((Map) quitMemberList.get(i)).get(AVATAR);
                    quitMem.domainId = (String) ((Map) quitMemberList.get(i)).get(DOMAIN_ID);
                    quitMem.userId = (String) ((Map) quitMemberList.get(i)).get(USER_ID);
                    quitMem.username = (String) ((Map) quitMemberList.get(i)).get(USERNAME);
                    quitMem.name = (String) ((Map) quitMemberList.get(i)).get(NAME);
                    // Quit entries carry no role or times, so those Members fields stay null and
                    // 0.
                    quitMem.disabled = ChatPostMessage.getBoolean((Map)quitMemberList.get(i), DISABLED);
                    calendarNotifyMessage.quitMembers.add(quitMem);
                }

            } else if (CALENDAR_UPDATE.equals(calendarNotifyMessage.mOperation)) {
                List updateMemberList = (ArrayList) bodyMap.get(MEMBERS);
                for (int i = 0; i < updateMemberList.size(); i++) {
                    Members updateMem = new Members();
                    updateMem.avatar = (String) ((Map) updateMemberList.get(i)).get(AVATAR);
                    updateMem.domainId = (String) ((Map) updateMemberList.get(i)).get(DOMAIN_ID);
                    updateMem.userId = (String) ((Map) updateMemberList.get(i)).get(USER_ID);
                    updateMem.username = (String) ((Map) updateMemberList.get(i)).get(USERNAME);
                    updateMem.name = (String) ((Map) updateMemberList.get(i)).get(NAME);
                    // Update entries also fill role and the two time values; the times and the
                    // disabled flag are read through ChatPostMessage helpers rather than by a
                    // direct cast.
                    updateMem.role = (String) ((Map) updateMemberList.get(i)).get(ROLE);
                    updateMem.createTime = ChatPostMessage.getLong((Map)updateMemberList.get(i), CREATE_TIME);
                    updateMem.modifyTime = ChatPostMessage.getLong((Map)updateMemberList.get(i), MODIFY_TIME);
                    updateMem.disabled = ChatPostMessage.getBoolean((Map)updateMemberList.get(i), DISABLED);

                    calendarNotifyMessage.updateMembers.add(updateMem);
                }
            }
        }

        return calendarNotifyMessage;
    }

    public static class Owner {
        public String name;
        public String avatar;
        public String userId;
        public String domainId;
        public String username;
    }

    /**
     * Shared shape for quit and update members; which fields are filled depends on the list the
     * entry ends up in.
     */
    public static class Members {
        public String name;
        public String avatar;
        public String userId;
        public String domainId;
        public String username;
        public String role;
        public long createTime;
        public long modifyTime;
        public boolean disabled;
    }

}
