/*
 * Maps contact rows (ShowListItem) to ids, shown names, read times and UserHandleInfo or
 * BingMember records. For User and Employee rows it reads their own fields. Any other row gets 0
 * as its read time, null as its user name and its title as its shown name. It also keeps the
 * contact page's view mode as an int in the "contact_setting" preferences.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.contact.ContactViewMode;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Conversions and orderings of contacts (users, employees and the rows that stand for them). */
public class ContactHelper {

    /**
     * This preference file and key hold the view mode, so setContactViewMode writes what
     * getContactViewMode reads.
     */
    private static final String SP_NAME = "contact_setting";

    private static final String KEY_VIEW_MODE = "view_mode";

    /** how the contact page shows: ContactViewMode.CLASSIC_VERSION (default) or SIMPLE_VERSION */
    public static int getContactViewMode(Context context) {
        return PreferencesUtils.getInt(context, SP_NAME, KEY_VIEW_MODE, ContactViewMode.CLASSIC_VERSION);
    }

    public static void setContactViewMode(Context context, int viewMode) {
        PreferencesUtils.putInt(context, SP_NAME, KEY_VIEW_MODE, viewMode);
    }

    /**
     * A null list gives an empty list; ids are copied in order, duplicates and null ids included.
     */
    public static List<String> toIdList(List<? extends ShowListItem> contactList) {
        List<String> idList = new ArrayList<>();
        if (null != contactList) {
            for (ShowListItem contact : contactList) {
                idList.add(contact.getId());
            }
        }
        return idList;
    }

    /** the contacts with each id once (its first row kept), in their order */
    public static List<ShowListItem> filterDuplicated(List<? extends ShowListItem> contactList) {
        // Unlike the other list methods, this one expects a non-null list; String.valueOf turns a
        // null id into the key "null", so all rows with a null id count as one contact.
        List<ShowListItem> result = new ArrayList<>();
        Set<String> ids = new LinkedHashSet<>();
        for (ShowListItem contact : contactList) {
            if (ids.add(String.valueOf(contact.getId()))) {
                result.add(contact);
            }
        }
        return result;
    }

    /** when the contact read (confirmed) the message; 0 when not (yet) */
    public static long getReadTime(ShowListItem contact) {
        if (contact instanceof User) {
            return ((User) contact).readTime;
        }
        if (contact instanceof Employee) {
            return ((Employee) contact).mReadTime;
        }
        return 0;
    }

    /** the latest readers first, those who haven't read it last */
    public static void sortContactWithReadTime(List<? extends ShowListItem> contactList) {
        // Comparing right to left sorts the list in place, latest first: read times 300, 0, 120
        // become 300, 120, 0, so unread rows end up last. Collections.sort is stable, so rows with
        // equal times keep their order.
        Collections.sort(contactList, (left, right) -> Long.compare(getReadTime(right), getReadTime(left)));
    }

    /** the contact's login name, null for rows that aren't a user */
    public static String getUserName(ShowListItem contact) {
        if (contact instanceof User) {
            return ((User) contact).mUsername;
        }
        if (contact instanceof Employee) {
            return ((Employee) contact).username;
        }
        return null;
    }

    /** the name the contact is shown by */
    public static String getContactName(ShowListItem contact) {
        if (contact instanceof User) {
            return ((User) contact).getShowName();
        }
        if (contact instanceof Employee) {
            return ((Employee) contact).getShowName();
        }
        return contact.getTitle();
    }

    /**
     * Id, domain id and avatar are copied from the row as they are; the shown name comes from
     * getContactName, so a user or employee gives its show name and any other row its title.
     */
    public static UserHandleInfo toUserHandleInfo(ShowListItem contact) {
        UserHandleInfo userHandleInfo = new UserHandleInfo();
        userHandleInfo.mUserId = contact.getId();
        userHandleInfo.mDomainId = contact.getDomainId();
        userHandleInfo.mShowName = getContactName(contact);
        userHandleInfo.mAvatar = contact.getAvatar();
        return userHandleInfo;
    }

    /**
     * A null list gives an empty list; otherwise one handle is made per row, in order.
     */
    public static List<UserHandleInfo> transferContactList(List<? extends ShowListItem> contactList) {
        List<UserHandleInfo> result = new ArrayList<>();
        if (null != contactList) {
            for (ShowListItem contact : contactList) {
                result.add(toUserHandleInfo(contact));
            }
        }
        return result;
    }

    /**
     * Fills the same four fields as toUserHandleInfo, but into BingMember records; a null list
     * gives an empty list.
     */
    public static List<BingMember> transferBingMemberList(List<? extends ShowListItem> contactList) {
        List<BingMember> result = new ArrayList<>();
        if (null != contactList) {
            for (ShowListItem contact : contactList) {
                BingMember bingMember = new BingMember();
                bingMember.mUserId = contact.getId();
                bingMember.mDomainId = contact.getDomainId();
                bingMember.mShowName = getContactName(contact);
                bingMember.mAvatar = contact.getAvatar();
                result.add(bingMember);
            }
        }
        return result;
    }
}
