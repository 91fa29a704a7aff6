/*
 * Callback for a VPN open check: success, or failure with a message.
 */
package com.selnotro.atwork.modules.vpn.listener;

import android.content.Context;

public interface OnVpnCheckOpenListener {

    void ojbk();

    void fail(Context context, String message);
}
