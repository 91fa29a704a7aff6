/*
 * Turns a main-screen tab id into its display name, read from the app's string resources; ids
 * outside the five known ones come back unchanged.
 */
package com.selnotro.atwork.modules.main.helper;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;

/**
 * Names of the main screen's tabs by their id (im, contact, workbench, app, me).
 */
public class TabHelper {

    public static String getTabName(String tabId) {
        int resId;
        switch (tabId) {
            case "im":
                resId = R.string.tab_name_im;
                break;
            case "contact":
                resId = R.string.tab_name_contact;
                break;
            case "workbench":
                resId = R.string.tab_name_workbench;
                break;
            case "app":
                resId = R.string.tab_name_app;
                break;
            case "me":
                resId = R.string.tab_name_me;
                break;
            default:
                // An unknown id is its own name, e.g. "calendar" returns "calendar"; a null id
                // throws at the switch.
                return tabId;
        }
        return BaseApplicationLike.baseApplication.getString(resId);
    }
}
