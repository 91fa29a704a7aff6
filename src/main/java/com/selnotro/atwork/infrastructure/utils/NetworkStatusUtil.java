/*
 * Answers connectivity questions and finds this device's IP address. The three status checks all
 * read the active network through activeNetwork, so each answers false when there is no
 * connectivity service or no active network. getIpAddress walks every interface's addresses and
 * returns the first non-loopback one of the wanted family. isInnerIP compares that IPv4 address
 * with a given one by everything before the last dot, and the list form asks the single form for
 * each entry until one matches.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkStatusUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, so every caller tests for
        // null before reading it.
        return null == manager ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return null != info && info.isConnected();
    }

    public static boolean isWifiConnectedOrConnecting(Context context) {
        NetworkInfo info = activeNetwork(context);
        // isConnectedOrConnecting also accepts a network that is still being set up, unlike the
        // isConnected test of isNetworkAvailable.
        return null != info && ConnectivityManager.TYPE_WIFI == info.getType() && info.isConnectedOrConnecting();
    }

    public static boolean isMobileNetWorkConnectedOrConnecting(Context context) {
        NetworkInfo info = activeNetwork(context);
        return null != info && ConnectivityManager.TYPE_MOBILE == info.getType() && info.isConnectedOrConnecting();
    }

    /** this device's first non-loopback address, IPv4 only when asked; "" when there is none */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    // The flag picks the family: with useIPv4 false, the first non-loopback IPv6
                    // address found is returned.
                    if (useIPv4 == isIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as getNetworkInterfaces throwing, ends the search, and the method
            // answers "".
            LogUtil.e("NetworkStatusUtil", "no address: " + e);
        }
        return "";
    }

    /** whether this device's IPv4 address lies in the network of the given address (same /24) */
    public static boolean isInnerIP(Context context, String networkIp) {
        // The interfaces are scanned again on every call, so the list form scans them once per
        // entry until a match.
        String ip = getIpAddress(true);
        if (StringUtils.isEmpty(ip) || StringUtils.isEmpty(networkIp)) {
            return false;
        }
        int mine = ip.lastIndexOf('.');
        int theirs = networkIp.lastIndexOf('.');
        return 0 < mine && 0 < theirs && ip.substring(0, mine).equals(networkIp.substring(0, theirs));
    }

    /** in one of the networks (e.g. a VPN's white list): an inner IP of any of them */
    public static boolean isInnerIP(Context context, List<String> networkIps) {
        if (null != networkIps) {
            for (String networkIp : networkIps) {
                if (isInnerIP(context, networkIp)) {
                    return true;
                }
            }
        }
        return false;
    }
}
