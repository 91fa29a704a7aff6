package com.selnotro.atwork.modules.vpn.model;

/**
 * VPN 连接配置信息
 */

public class VpnConnectionInfo {

    /**
     * vpn 连接用户名
     */
    public String mUsername;

    /**
     * vpn 连接密码
     */
    public String mPassword;

    /**
     * vpn url
     */
    public String mAddress;

    /**
     * vpn 连接端口
     */
    public int mPort;

    /**
     * Instantiate a new VpnConnectionInfo instance.
     *
     * @return the VpnConnectionInfo object.
     */
    public static VpnConnectionInfo newInstance() {
        // Fields start as null, with port 0, until the setters are called.
        return new VpnConnectionInfo();
    }

    /**
     * Each setter returns this, so calls chain, e.g.
     * newInstance().setUsername(u).setPassword(p).setAddress(a).setPort(443).
     */
    public VpnConnectionInfo setUsername(String username) {
        this.mUsername = username;
        return this;
    }

    public VpnConnectionInfo setPassword(String password) {
        this.mPassword = password;
        return this;
    }

    public VpnConnectionInfo setAddress(String address) {
        this.mAddress = address;
        return this;
    }

    public VpnConnectionInfo setPort(int port) {
        this.mPort = port;
        return this;
    }

}
