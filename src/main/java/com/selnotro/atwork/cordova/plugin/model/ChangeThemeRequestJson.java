package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;

/** The theme a light app sets for one of the user's organizations. */
public class ChangeThemeRequestJson {

    @SerializedName("org_code")
    public String mOrgCode;

    @SerializedName("theme")
    public String mThemeName;
}
