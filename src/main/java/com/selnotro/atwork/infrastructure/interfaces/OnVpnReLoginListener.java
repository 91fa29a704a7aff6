package com.selnotro.atwork.infrastructure.interfaces;

/** Steps of the VPN logging in again by itself after its session dropped. */
public interface OnVpnReLoginListener {

    void onStartReLogin();

    void onReLoginSuccessful();

    void onReLoginFailed();
}
