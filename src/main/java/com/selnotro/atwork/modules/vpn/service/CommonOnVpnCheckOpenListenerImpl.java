/*
 * Base open-check listener whose failure shows an auth alert through VpnHelper with the given
 * message; subclasses supply only the success callback ojbk.
 */
package com.selnotro.atwork.modules.vpn.service;

import android.content.Context;

import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.util.VpnHelper;

public abstract class CommonOnVpnCheckOpenListenerImpl implements OnVpnCheckOpenListener {
    @Override
    public void fail(Context context, String message) {
        VpnHelper.authAlert(context, message);
    }
}
