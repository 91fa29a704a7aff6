// Stand-in for ics-openvpn (de.blinkt.openvpn, not served by Maven Central): only the members the project calls.
// The real service runs the openvpn binary behind a VpnService; none is bundled here, so stopping
// ends whatever state was reported and starting reports that no tunnel process is there.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenVPNService extends Service {
    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            boolean wasConnected = VpnStatus.isConnected();
            VpnStatus.updateStateString("NOPROCESS", "No process running.", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            return wasConnected;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
