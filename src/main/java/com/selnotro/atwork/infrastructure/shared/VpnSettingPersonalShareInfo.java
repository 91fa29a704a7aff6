/*
 * Stores which VPN route each organization uses and the account typed for a route, in a file named
 * "vpn_setting_" plus the login user id. A selection is keyed by organization alone, an account by
 * organization and route together, so switching routes keeps each route's account. An account is
 * held as JSON of VpnLoginInfo.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/** The login user's VPN choices per organization: the route chosen and the account typed for it. */
public class VpnSettingPersonalShareInfo {

    private static final VpnSettingPersonalShareInfo sInstance = new VpnSettingPersonalShareInfo();

    public static VpnSettingPersonalShareInfo getInstance() {
        return sInstance;
    }

    private SharedPreferences sp(Context context) {
        return PreferencesUtils.get(context, "vpn_setting_" + LoginUserInfo.getInstance().getLoginUserId(context));
    }

    public void selectVpn(Context context, String orgId, String vpnId) {
        sp(context).edit().putString("selected_" + orgId, vpnId).apply();
    }

    public String getSelectedVpnId(Context context, String orgId) {
        // Returns an empty string, not null, when no route was chosen for orgId.
        return sp(context).getString("selected_" + orgId, "");
    }

    public void setManualVpnInfo(Context context, String orgId, String vpnId, VpnLoginInfo info) {
        // orgId "o1" with vpnId "v2" gives the key "manual_o1_v2". Writing again replaces the
        // earlier account.
        sp(context).edit().putString("manual_" + orgId + "_" + vpnId, JsonUtil.toJson(info)).apply();
    }

    /** null when no account was typed for that route */
    public VpnLoginInfo getManualVpnInfo(Context context, String orgId, String vpnId) {
        return JsonUtil.fromJson(sp(context).getString("manual_" + orgId + "_" + vpnId, null), VpnLoginInfo.class);
    }

    public static class VpnLoginInfo {

        public String mUsername;

        public String mPassword;

        /**
         * Build an account through the chained setters, which each return this, as in
         * newInstance().setUsername(u).setPassword(p).
         */
        public static VpnLoginInfo newInstance() {
            return new VpnLoginInfo();
        }

        public VpnLoginInfo setUsername(String username) {
            this.mUsername = username;
            return this;
        }

        public VpnLoginInfo setPassword(String password) {
            this.mPassword = password;
            return this;
        }
    }
}
