package com.selnotro.atwork.infrastructure.model.organizationSetting;

import com.selnotro.atwork.infrastructure.utils.EnumLookupUtil;

/** Kind of VPN an organization configures; the settings carry it as a string. */
public enum VpnType {

    OPENVPN,

    GARSADEX,

    IPSEC;

    /** the type of that name, null when none matches */
    public static VpnType lookUp(String name) {
        return EnumLookupUtil.lookup(VpnType.class, name);
    }
}
