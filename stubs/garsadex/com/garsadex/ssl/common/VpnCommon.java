// Stand-in for the Garsadex SSL VPN SDK (not served by Maven Central): only the members the project calls.
package com.garsadex.ssl.common;

public final class VpnCommon {
    /** Dotted IPv4 "a.b.c.d" to the number a*2^24 + b*2^16 + c*2^8 + d; -1 when it is not one. */
    public static long ipToLong(String ip) {
        String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        for (String part : parts) {
            int n;
            try {
                n = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                return -1;
            }
            if (n < 0 || n > 255) {
                return -1;
            }
            value = value << 8 | n;
        }
        return value;
    }

    public static String longToIp(long ip) {
        return ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
    }
}
