package com.selnotro.atwork.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the contacts behind user ids: in an organization, the user's employee there; else (or when
 * the user has none there) the user. Contacts that can't be had are left out. Answers on the main
 * thread.
 */
public class ContactQueryHelper {

    /** the contact of one user, blocking; null when it can't be had */
    public static ShowListItem queryContactSync(Context context, String orgCode, String domainId, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (!TextUtils.isEmpty(orgCode)) {
            Employee employee = EmployeeManager.getInstance().queryEmpInSync(context, userId, orgCode);
            if (null != employee) {
                return employee;
            }
        }
        User user = UserManager.getInstance().queryUserInSyncByUserId(context, userId,
                TextUtils.isEmpty(domainId) ? AtworkConfig.DOMAIN_ID : domainId);
        return user;
    }

    public static void queryContact(Context context, String orgCode, String domainId, String userId, BaseQueryListener<ShowListItem> listener) {
        Context appContext = context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            ShowListItem contact = queryContactSync(appContext, orgCode, domainId, userId);
            BaseApplicationLike.runOnMainThread(() -> listener.onSuccess(contact));
        });
    }

    /** the contacts of the ids, in their order */
    public static void queryContactsWithParticipant(Context context, List<String> idList, String orgCode, BaseQueryListener<List<ShowListItem>> listener) {
        Context appContext = context.getApplicationContext();
        List<String> ids = null == idList ? new ArrayList<>() : new ArrayList<>(idList);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            List<ShowListItem> contacts = new ArrayList<>();
            for (String id : ids) {
                ShowListItem contact = queryContactSync(appContext, orgCode, null, id);
                if (null != contact) {
                    contacts.add(contact);
                }
            }
            BaseApplicationLike.runOnMainThread(() -> listener.onSuccess(contacts));
        });
    }
}
