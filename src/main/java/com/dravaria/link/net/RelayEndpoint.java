package com.dravaria.link.net;

/**
 * The iNode client's SSL VPN gateway as its provider publishes it: version flag, session cookie (uid),
 * address ("host" or "host:port"), port and the URL that answers 200 while the session is online.
 */
final class RelayEndpoint {
    boolean isV3;
    String uid = "";
    String ip = "";
    int port;
    String checkOnlineUrl = "";

    String getHost() {
        int idx = ip == null ? -1 : ip.indexOf(':');
        return idx == -1 ? ip : ip.substring(0, idx);
    }

    /** The published port; else the one written in the address; else 443. */
    int getPort() {
        if (port > 0) {
            return port;
        }
        int idx = ip == null ? -1 : ip.indexOf(':');
        if (idx != -1) {
            try {
                return Integer.parseInt(ip.substring(idx + 1));
            } catch (NumberFormatException e) {
                // not a port: fall through
            }
        }
        return 443;
    }

    String getCookie() {
        return uid;
    }

    /** v3 gateways take the target host itself; older ones only the resource ids they publish. */
    boolean useRemoteAddress() {
        return isV3;
    }
}
