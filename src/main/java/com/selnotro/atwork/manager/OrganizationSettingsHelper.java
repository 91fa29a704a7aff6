package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor;

/** Switches the current organization and keeps the organizations' settings up to date. */
public class OrganizationSettingsHelper {

    /** sent (locally) once the settings of the current organization were refreshed */
    public static final String ACTION_ORG_SETTINGS_CHANGED = "ACTION_ORG_SETTINGS_CHANGED";

    private static final OrganizationSettingsHelper sInstance = new OrganizationSettingsHelper();

    public static OrganizationSettingsHelper getInstance() {
        return sInstance;
    }

    /**
     * Makes orgCode the current organization, then fetches its settings in the background; with
     * notify, ACTION_ORG_SETTINGS_CHANGED is sent once they are in.
     */
    public void setCurrentOrgCodeAndRefreshSetting(Context context, String orgCode, boolean notify) {
        final Context appContext = context.getApplicationContext();
        PersonalShareInfo.getInstance().setCurrentOrg(appContext, orgCode);
        HighPriorityCachedTreadPoolExecutor.getInstance().execute(() -> {
            boolean refreshed = OrganizationSettingsManager.getInstance().syncOrganizationSettings(appContext, orgCode);
            if (refreshed && notify) {
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(ACTION_ORG_SETTINGS_CHANGED));
            }
        });
    }

    /** keeps the theme chosen for the organization */
    public void updateThemeSetting(Context context, String orgCode, String themeName) {
        OrganizationSettingsManager.getInstance().setThemeName(context.getApplicationContext(), orgCode, themeName);
    }
}
