package com.selnotro.atwork.infrastructure.model.organizationSetting;

/** Where a VPN takes its account: one shared by the organization, the login user's, or typed by hand. */
public enum VpnCredentialType {

    GLOBAL,

    USER,

    OTHER
}
