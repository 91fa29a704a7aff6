/*
 * Keeps the login user's skin theme for each organization as JSON text in a preferences file named
 * after that user's id. Each call looks the file up again through sp, so reads and writes follow
 * whoever is logged in at that moment.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.atwork.infrastructure.model.skinTheme.SkinThemeRemoteData;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/** The login user's settings that belong to one organization: its skin theme. */
public class OrgPersonalShareInfo {

    private static final OrgPersonalShareInfo sInstance = new OrgPersonalShareInfo();

    public static OrgPersonalShareInfo getInstance() {
        return sInstance;
    }

    private SharedPreferences sp(Context context) {
        return PreferencesUtils.get(context, "org_personal_" + LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /** null when none is kept for the organization */
    public SkinThemeRemoteData getSkinThemeInfo(Context context, String orgCode) {
        // The key joins the prefix and the code, so orgCode "A1" reads "skin_theme_A1". Storing
        // again replaces the earlier theme whole.
        return JsonUtil.fromJson(sp(context).getString("skin_theme_" + orgCode, null), SkinThemeRemoteData.class);
    }

    public void updateSkinThemeInfo(Context context, String orgCode, SkinThemeRemoteData data) {
        sp(context).edit().putString("skin_theme_" + orgCode, JsonUtil.toJson(data)).apply();
    }

    public void removeSkinThemeInfo(Context context, String orgCode) {
        sp(context).edit().remove("skin_theme_" + orgCode).apply();
    }
}
