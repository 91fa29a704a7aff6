package com.selnotro.atwork.services.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.services.support.KeepAliveActivity;

/** Shows the one-pixel keep-alive screen when the screen goes off, and closes it when the user is back. */
public class ScreenKeepAliveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            KeepAliveActivity.start(context);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            KeepAliveActivity.finishIfShowing();
        }
    }
}
