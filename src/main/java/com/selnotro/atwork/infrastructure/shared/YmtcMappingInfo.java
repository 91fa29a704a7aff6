/*
 * Holds three JSON strings as the server sent them (the mapping, the new mapping and the
 * SharePoint data) in one device-wide preferences file, not one per user. Each getter returns ""
 * when nothing is stored, and each setter replaces the text whole without parsing it.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/** The ymtc domain and SharePoint mappings, kept as the server sent them. */
public class YmtcMappingInfo {

    /**
     * A fixed name, so every user on this device shares these values.
     */
    private static final String SP_NAME = "ymtc_mapping_info";

    private static final YmtcMappingInfo sInstance = new YmtcMappingInfo();

    public static YmtcMappingInfo getInstance() {
        return sInstance;
    }

    public String getYmtcMappingData(Context context) {
        return PreferencesUtils.getString(context, SP_NAME, "mapping", "");
    }

    public void setYmtcMappingData(Context context, String json) {
        PreferencesUtils.putString(context, SP_NAME, "mapping", json);
    }

    public String getYmtcNewMappingData(Context context) {
        return PreferencesUtils.getString(context, SP_NAME, "new_mapping", "");
    }

    public void setYmtcNewMappingData(Context context, String json) {
        PreferencesUtils.putString(context, SP_NAME, "new_mapping", json);
    }

    public String getYmtcSharepointData(Context context) {
        return PreferencesUtils.getString(context, SP_NAME, "sharepoint", "");
    }

    public void setYmtcSharepointData(Context context, String json) {
        PreferencesUtils.putString(context, SP_NAME, "sharepoint", json);
    }
}
