// Stand-in for ics-openvpn (de.blinkt.openvpn, not served by Maven Central): only the members the project calls.
// Starts the profile named by the shortcut extra. No openvpn binary is bundled with the stand-in, so
// a known profile ends in state NOPROCESS and an unknown one in an error state, as the library reports.
package de.blinkt.openvpn;

import android.app.Activity;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra(EXTRA_KEY);
        VpnProfile profile = uuid == null ? null : ProfileManager.get(this, uuid);
        if (profile == null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "profile not found: " + uuid, 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        } else {
            VpnStatus.updateStateString("VPN_GENERATE_CONFIG", profile.mName, 0, ConnectionStatus.LEVEL_START);
            VpnStatus.updateStateString("NOPROCESS", "no openvpn binary in this build", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        }
        finish();
    }
}
