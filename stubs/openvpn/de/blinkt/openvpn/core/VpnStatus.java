// Stand-in for ics-openvpn (de.blinkt.openvpn, not served by Maven Central): only the members the project calls.
package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** The tunnel's last state, and the listeners told of each change. */
public class VpnStatus {
    private static final List<StateListener> tempListeners = new ArrayList<StateListener>();
    private static String lastState = "NOPROCESS";
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    public static synchronized boolean isConnected() {
        return lastLevel == ConnectionStatus.LEVEL_CONNECTED;
    }

    public static synchronized String getLastState() {
        return lastState;
    }

    public static synchronized void addTempStateListener(StateListener listener) {
        tempListeners.add(listener);
    }

    public static synchronized void clearTempStateListener() {
        tempListeners.clear();
    }

    /**
     * Takes every state as given; ics-openvpn ignores WAIT and AUTH reported while connected.
     */
    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        List<StateListener> listeners;
        synchronized (VpnStatus.class) {
            lastState = state;
            lastLevel = level;
            listeners = new ArrayList<StateListener>(tempListeners);
        }
        for (StateListener listener : listeners) {
            listener.updateState(state, msg, resId, level);
        }
    }

    /**
     * Only logcat gets it here; ics-openvpn records it in its VPN log.
     */
    public static void logException(Exception e) {
        Log.e("OpenVPN", "exception", e);
    }
}
