/*
 * Keeps the login user's organization list as one Gson JSON string in the "login_organizations"
 * preferences, with the login user's id as the key. saveLoginOrganizationsSync writes it,
 * queryLoginLocalOrganizationsSync reads it back, and both org-code queries build on that read,
 * the asynchronous one running it on the db thread pool. The two synchronized methods share the
 * instance lock, so a read does not overlap a write made through this instance.
 */
package com.selnotro.atwork.db.daoService;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;
import com.velbevan.threadGear.DbThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;

/** The login user's organizations kept on the device (per user), as the server last listed them. */
public class OrganizationDaoService {

    private static final String SP_NAME = "login_organizations";

    private static final OrganizationDaoService sInstance = new OrganizationDaoService();

    public static OrganizationDaoService getInstance() {
        return sInstance;
    }

    public interface OnQueryLoginOrgCodeListListener {
        void onSuccess(List<String> loginOrgCodeList);
    }

    public synchronized void saveLoginOrganizationsSync(Context context, List<Organization> organizationList) {
        // A null list is stored as "[]", so a later read yields an empty list.
        PreferencesUtils.putString(context, SP_NAME, LoginUserInfo.getInstance().getLoginUserId(context),
                new Gson().toJson(null == organizationList ? new ArrayList<>() : organizationList));
    }

    public synchronized List<Organization> queryLoginLocalOrganizationsSync(Context context) {
        // Null when nothing was ever saved for this user id.
        String json = PreferencesUtils.getString(context, SP_NAME, LoginUserInfo.getInstance().getLoginUserId(context), null);
        List<Organization> list = null == json ? null : new Gson().fromJson(json, new TypeToken<List<Organization>>() {
        }.getType());
        // Empty both when nothing is stored and when the stored JSON parses to null, so callers
        // never get null.
        return null == list ? new ArrayList<>() : list;
    }

    public List<String> queryLoginOrgCodeListSync(Context context) {
        List<String> orgCodeList = new ArrayList<>();
        for (Organization organization : queryLoginLocalOrganizationsSync(context)) {
            // One entry per stored organization in stored order; an organization whose mOrgCode is
            // null adds a null entry.
            orgCodeList.add(organization.mOrgCode);
        }
        return orgCodeList;
    }

    /** the org codes of the login user's organizations, told on the main thread */
    public void queryLoginOrgCodeList(Context context, OnQueryLoginOrgCodeListListener listener) {
        // The application context is kept instead of the caller's, so the queued task does not
        // hold on to an Activity.
        Context appContext = context.getApplicationContext();
        DbThreadPoolExecutor.getInstance().execute(() -> {
            List<String> orgCodeList = queryLoginOrgCodeListSync(appContext);
            // With nothing stored, the listener gets an empty list.
            BaseApplicationLike.runOnMainThread(() -> listener.onSuccess(orgCodeList));
        });
    }
}
