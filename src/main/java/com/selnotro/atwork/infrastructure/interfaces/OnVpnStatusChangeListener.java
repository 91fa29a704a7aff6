package com.selnotro.atwork.infrastructure.interfaces;

/** Steps of opening a VPN: SDK set-up, authentication, logout and loss of network. */
public interface OnVpnStatusChangeListener {

    void onInitFail(String error);

    void onInitSuccess();

    void onAuthFail(String error);

    void onAuthSuccess();

    void onNoNetwork();

    void onLogout();
}
