// Stand-in for ics-openvpn (de.blinkt.openvpn, not served by Maven Central): only the members the project calls.
package de.blinkt.openvpn.core;

import android.content.Context;

/** Keeps the process's VPN state in step with the tunnel service; the stand-in's service runs in-process. */
public class StatusListener {
    private Context mContext;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
