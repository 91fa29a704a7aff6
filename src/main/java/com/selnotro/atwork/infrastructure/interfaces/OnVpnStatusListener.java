package com.selnotro.atwork.infrastructure.interfaces;

/** Answer of a VPN status query. */
public interface OnVpnStatusListener {

    void onVpnStatusCallback(boolean isVpnConnected);
}
