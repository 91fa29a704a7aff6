// Stand-in for the Garsadex SSL VPN SDK (not served by Maven Central): only the members the project calls.
package com.garsadex.ssl.common;

import android.os.Build;

import java.security.SecureRandom;
import java.util.UUID;

/** The device identity the SDK sends with authorization requests. */
public final class DeviceIDManger {
    private static final DeviceIDManger INSTANCE = new DeviceIDManger();
    private final String mobileId = UUID.randomUUID().toString();
    private final SecureRandom random = new SecureRandom();

    public static DeviceIDManger getInstance() {
        return INSTANCE;
    }

    public String getMobileId() {
        return mobileId;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    /** A fresh positive random for each request; the gateway echoes it back. */
    public int getRandCode() {
        return random.nextInt(Integer.MAX_VALUE);
    }
}
