/*
 * Kinds of VPN connection failure, with UNKNOWN as the catch-all.
 */
package com.selnotro.atwork.modules.vpn.model;

public enum VpnConnectError {

    USERNAME_OR_PWD_WRONG,

    TOO_FREQUENT,

    UNKNOWN
}
