// Stand-in for ics-openvpn (de.blinkt.openvpn, not served by Maven Central): only the members the project calls.
package de.blinkt.openvpn;

import java.io.Serializable;
import java.util.HashSet;
import java.util.UUID;

/** An OpenVPN connection profile as ConfigParser reads it from a .ovpn file. */
public class VpnProfile implements Serializable {
    public static final String INLINE_TAG = "[[INLINE]]";

    public String mName = "converted Profile";
    public String mServerName = "";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public String mCaFilename;
    public String mClientCertFilename;
    public String mClientKeyFilename;
    public String mTLSAuthFilename;
    public String mPKCS12Filename;
    public String mCrlFilename;
    public boolean mUserPassAuth;
    public String mUsername;
    public String mPassword;
    public boolean mAllowedAppsVpnAreDisallowed = true;
    public HashSet<String> mAllowedAppsVpn = new HashSet<String>();
    private String mUuid = UUID.randomUUID().toString();

    /** True for file content written inline ("[[INLINE]]..." or "[[NAME]]x[[INLINE]]..."). */
    public static boolean isEmbedded(String data) {
        return data != null && (data.startsWith(INLINE_TAG) || data.startsWith("[[NAME]]"));
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    /** The id as given; an id that is not a UUID maps to the name-based UUID of its text. */
    public UUID getUUID() {
        return toUuid(mUuid);
    }

    static UUID toUuid(String id) {
        try {
            return UUID.fromString(id);
        } catch (IllegalArgumentException e) {
            return UUID.nameUUIDFromBytes(id.getBytes());
        }
    }

    public String getUUIDString() {
        return getUUID().toString();
    }
}
