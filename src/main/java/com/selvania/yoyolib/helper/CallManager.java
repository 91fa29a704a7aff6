package com.selvania.yoyolib.helper;

import us.talnevel.sdk.ClientCall;

/**
 * Holds the call that the in-call screen shows when it opens without dialing (an incoming call).
 */
public class CallManager {
    private static ClientCall currentCall;

    public static ClientCall getCurrentCall() {
        return currentCall;
    }

    public static void setCurrentCall(ClientCall call) {
        currentCall = call;
    }
}
