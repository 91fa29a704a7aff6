/*
 * Handles the periodic broadcast by asking CoreService to refresh its registration, only while the
 * core reports a connected status; any exception from that work is caught and ignored.
 */
package com.selvania.yoyolib.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import us.talnevel.sdk.Common;
import us.talnevel.sdk.CoreService;

public class KeepAliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(context == null)
            return;
        try {
            Log.i("clyde",context.toString());
            if(CoreService.getInstance().getCoreStatus()== Common.CoreStatus.CoreStatusConnected) {
                CoreService.getInstance().registerRefresh();  //重新刷新注册，保持在线状态
                try {
                    // Blocks the receiving thread for two seconds after the refresh; an interrupt
                    // ends the wait early and is not reported.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {

                }
            }
        } catch (Exception ex) {
        }
    }
}
